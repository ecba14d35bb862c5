/*
 * Singleton helper that shows or hides the soft keyboard through the system InputMethodManager.
 */
package com.welletor.mep.extra;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

public class KeyboardService{

    public static KeyboardService Instance;

    private KeyboardService() {
        // do nothing
    }

    public static KeyboardService getInstance(){
        if(Instance == null){
            Instance = new KeyboardService();
        }
        return Instance;
    }

    public void showKeyboard(Context context, AutoCompleteTextView textSource){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
        // already shown hides it. The textSource argument is not used here.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void hideKeyboard(Context context, AutoCompleteTextView textSource){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of textSource, so that view must be attached to a window.
        imm.hideSoftInputFromWindow(textSource.getWindowToken(), 0);
    }

}
