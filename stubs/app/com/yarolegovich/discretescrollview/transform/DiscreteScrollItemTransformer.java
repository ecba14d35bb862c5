package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/* Stand-in for the DiscreteScrollView library (com.yarolegovich:discrete-scrollview), which no registry here serves. */

public interface DiscreteScrollItemTransformer {

    /** position: 0 for the centred item, -1 and 1 for its neighbours */
    void transformItem(View item, float position);
}
