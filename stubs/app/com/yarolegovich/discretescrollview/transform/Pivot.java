package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/* Stand-in for the DiscreteScrollView library (com.yarolegovich:discrete-scrollview), which no registry here serves. */

/** The point of an item that a transformation keeps in place */
public class Pivot {

    private final boolean horizontal;
    private final float fraction;

    private Pivot(boolean horizontal, float fraction) {
        this.horizontal = horizontal;
        this.fraction = fraction;
    }

    void setOn(View view) {
        if (horizontal) {
            view.setPivotX(view.getWidth() * fraction);
        } else {
            view.setPivotY(view.getHeight() * fraction);
        }
    }

    public enum X {
        /**
         * Only CENTER exists here, while the library's Pivot.X also offers LEFT and RIGHT.
         */
        CENTER(0.5f);

        private final float fraction;

        X(float fraction) {
            this.fraction = fraction;
        }

        public Pivot create() {
            return new Pivot(true, fraction);
        }
    }

    public enum Y {
        /**
         * The library also offers TOP.
         */
        CENTER(0.5f), BOTTOM(1f);

        private final float fraction;

        Y(float fraction) {
            this.fraction = fraction;
        }

        public Pivot create() {
            return new Pivot(false, fraction);
        }
    }
}
