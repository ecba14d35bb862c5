/*
 * Autocomplete text field that waits for typing to pause before filtering and shows a progress bar
 * while suggestions load. performFiltering posts the text to a Handler instead of filtering at
 * once. The Handler later runs the real filter, and onFilterComplete hides the progress bar and
 * publishes whether any suggestion was found. When a loading indicator is set, setActivity must
 * also have been called, since both callbacks then reach the map fragment through the activity.
 */
package com.welletor.mep.extra;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.fragments.MapFragment;

public class MepAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private ProgressBar mLoadingIndicator; // Progress bar
    private static final int MESSAGE_TEXT_CHANGED = 100;
    private static final int DEFAULT_AUTOCOMPLETE_DELAY = 750; // delay in milliseconds
    private int mAutoCompleteDelay = DEFAULT_AUTOCOMPLETE_DELAY;
    private MainControllerActivity activity;

    private boolean isSearchCity = false;

    public MepAutoCompleteTextView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public void setLoadingIndicator(ProgressBar indicator){
        this.mLoadingIndicator= indicator;
    }

    public void setActivity(MainControllerActivity activity) {
        this.activity = activity;
    }

    public void setAutoCompleteDelay(int delay) {
        mAutoCompleteDelay = delay;
    }

    public void setSearchCity(boolean isSearchCity) {
        this.isSearchCity = isSearchCity;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {

        // The activity is only touched when a progress bar is attached. While the route-from field
        // shows its cursor, the current-position button stays hidden during loading.
        if (!text.equals("") && mLoadingIndicator!= null) {
            if (activity.getMapFragment().getRouteFromText().isCursorVisible()) {
            activity.getMapFragment().setSetCurrentPositionButtonGone();
            }
            mLoadingIndicator.setVisibility(View.VISIBLE);
        }
        // Each keystroke cancels the pending message and schedules a new one. Typing four
        // characters 200 ms apart therefore triggers a single filter run, 750 ms after the last
        // keystroke with the default delay.
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, text), mAutoCompleteDelay);
    }

    @Override
    public void onFilterComplete(int count) {
        if(mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.GONE);
            // In city-search mode the current-position button is not brought back.
            if (!isSearchCity && activity.getMapFragment().getRouteFromText().isCursorVisible()) {
                activity.getMapFragment().setSetCurrentPositionButtonVisible();
            }
            if (count > 0) {
                // This static flag is true when at least one suggestion came back (a count of 3
                // gives true, 0 gives false).
                MapFragment.isCityFound = true;
            } else {
                MapFragment.isCityFound = false;
            }
        }
        super.onFilterComplete(count);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Esci via back nel caso si torni indietro
        if ((keyCode ==  KeyEvent.KEYCODE_BACK) && isPopupShowing()) {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Back is consumed only if the keyboard was actually hidden; otherwise normal
            // handling, such as closing the popup, runs.
            if (inputManager.hideSoftInputFromWindow(findFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)){
                return true;
            }
        }
        return super.onKeyPreIme(keyCode,event);
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs the delayed filter on the Handler's thread. obtainMessage(what, obj) never sets
            // arg1, so the key code passed along is 0.
            MepAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

}
