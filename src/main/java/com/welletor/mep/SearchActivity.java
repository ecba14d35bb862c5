package com.welletor.mep;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.extra.SearchResultListAdapter;
import com.welletor.mep.model.SearchingElements;

/**
 * Class for creating the activity that handles the search of the address.
 */
public class SearchActivity extends Activity {

    private View parentLayout;

    private EditText searchEditText;

    private ListView resultsList;

    private Button searchButton;
    private Button cancelTextButton;

    private Button backButton;

    private LinearLayout searchAddressLayout;
    private LinearLayout noFoundAddressLayout;

    private ProgressBar progress;

    private SearchResultListAdapter adapter;

    /**
     * Method that sets the corresponding activity layout.
     *
     * @param savedInstanceState a reference to a Bundle object that is passed into the onCreate method of every Android Activity.
     * @see Activity#onCreate(Bundle) Activity.onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setting the activity layout.
        setContentView(R.layout.activity_search);

        /* Initialize parentLayout. */
        parentLayout = findViewById(android.R.id.content);

        //initializing the views by their layout properties.
        searchEditText = findViewById(R.id.search);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the text returns to the initial prompt layout, which also hides the
                // cancel button and the keyboard.
                if (charSequence.toString().equals("")) {
                    onShowFindAddress();
                } else {
                    cancelTextButton.setVisibility(View.VISIBLE);
                    searchEditText.setCursorVisible(true);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Acting only on ACTION_DOWN keeps one Enter press from searching twice. Returning
                // true consumes the key, so the EditText does not handle Enter itself.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)) {
                    if (searchEditText.getText().toString().equals("")) {
                        Snackbar.make(parentLayout, R.string.search_field_uncomplete, Snackbar.LENGTH_LONG).show();
                    } else {
                        /* Start the search for the corresponding map by the typed string. */
                        onUpdateResults(searchEditText.getText().toString());
                    }
                    return true;
                }
                return false;
            }

        });

        searchButton = findViewById(R.id.id_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchButton.setAnimation(AnimationUtils.loadAnimation(SearchActivity.this, R.anim.bounce_from_center_in));

                if (searchEditText.getText().toString().equals("")) {
                    Snackbar.make(parentLayout, R.string.search_field_uncomplete, Snackbar.LENGTH_LONG).show();
                } else {
                    onUpdateResults(searchEditText.getText().toString());
                }
            }
        });

        resultsList = findViewById(R.id.id_result_list);
        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * Method to manage the callbacks when clicking on a particular list item.
             * In particular, the item in this case corresponds to a search element.
             * Next, the Singleton class SearchingElements is updated with the corresponding details of the clicked SearchModel item.
             *
             * @param adapterView the corresponding adapter view;
             * @param view        the view that has been clicked
             * @param i           the position of the item within the list
             * @param l           the row id of the clicked item.
             */
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes adapter.getResults(), which must match the rows currently
                // shown. The choice is handed on through the SearchingElements singleton, not an
                // Intent result.
                SearchingElements.getInstance().setId(adapter.getResults().get(i).getId());

                SearchingElements.getInstance().setSearchName(adapter.getResults().get(i).getmShortName());

                SearchingElements.getInstance().setType(adapter.getResults().get(i).getType());

                SearchingElements.getInstance().setKey(adapter.getResults().get(i).getKey());

                SearchingElements.getInstance().setValue(adapter.getResults().get(i).getValue());

                SearchingElements.getInstance().setLatitude(adapter.getResults().get(i).getmLatitude());

                SearchingElements.getInstance().setLongitude(adapter.getResults().get(i).getmLongitude());

                closeKeyboard();

                onExit();
            }
        });

        // progress and cancelTextButton are referenced by the listeners above. That is fine
        // because the listeners only run after onCreate has assigned them.
        progress = findViewById(R.id.id_main_search_progress);

        cancelTextButton = findViewById(R.id.id_cancel_button);
        cancelTextButton.setOnClickListener(new View.OnClickListener() {
            /**
             * Method that allows, if you click on the cancelButton, to clear the text that is written inside the EditText and return to its initial state.
             */
            @Override
            public void onClick(View view) {
                // Setting empty text already fires onTextChanged, which calls onShowFindAddress.
                // onInitState then resets the hint, cursor and list as well.
                searchEditText.setText("");
                searchEditText.setHint(R.string.search);
                onInitState();
            }
        });

        //Linear layout to which the search map layout is bound.
        searchAddressLayout = findViewById(R.id.id_search_address_layout);
        //Linear layout to which the layout of a map not found is tied.
        noFoundAddressLayout = findViewById(R.id.id_no_results_layout);

        backButton = findViewById(R.id.id_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            /**
             * Method that allows, if you click on the backButton, to get out of this activity.
             */

            @Override
            public void onClick(View view) {
                onExit();
            }

        });

        // The adapter must exist before the first search and item click. onInitState must stay
        // last because it touches every view found above.
        adapter = new SearchResultListAdapter(this);

        onInitState();

    }

    /**
     * Method to render the UI initial state when the Activity is called.
     */
    public void onInitState() {
        searchEditText.setHint(R.string.search);
        searchEditText.setCursorVisible(false);

        progress.setVisibility(View.GONE);

        cancelTextButton.setVisibility(View.GONE);

        resultsList.setVisibility(View.GONE);

        onShowFindAddress();

        onHideProgress();

        //Defines a soft input mode for the main window this activity is using.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Method to show a layout (before the search) that indicates how to carry out the search for a map corresponding to a certain address.
     */
    public void onShowFindAddress() {
        searchAddressLayout.setVisibility(View.VISIBLE);

        // The prompt layout bounces in while the "no results" layout bounces out.
        searchAddressLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_from_center_in));

        noFoundAddressLayout.setVisibility(View.GONE);

        noFoundAddressLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_from_center_out));

        resultsList.setVisibility(View.GONE);

        progress.setVisibility(View.GONE);

        this.cancelTextButton.setVisibility(View.GONE);

        closeKeyboard();
    }

    /**
     * Method to manage the states shown in the UI when the address search fails.
     */
    public void noFoundAddress() {
        searchAddressLayout.setVisibility(View.GONE);

        searchAddressLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_from_center_out));

        noFoundAddressLayout.setVisibility(View.VISIBLE);

        noFoundAddressLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_from_center_in));

        resultsList.setVisibility(View.GONE);
    }

    /**
     * Method called when the search for a map corresponding to an address must be started
     */
    public void onUpdateResults(String name) {
        //set the SearchActivity object ready to show the results.
        searchAddressLayout.setVisibility(View.GONE);
        noFoundAddressLayout.setVisibility(View.GONE);
        resultsList.setVisibility(View.VISIBLE);
        // The filter runs asynchronously, so results appear when it publishes, after setAdapter
        // has already run.
        resultsList.setTextFilterEnabled(true);
        adapter.getFilter().filter(name);
        resultsList.setAdapter(adapter);
    }

    public void onHideProgress() {
        progress.setVisibility(View.GONE);
    }

    public void onShowProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public View getParentLayout() {
        return parentLayout;
    }

    /**
     * Method that allows you to close the keyboard through the keyboard management policy.
     */
    private void closeKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flags value 0 hides the keyboard whether it was opened explicitly or implicitly.
        inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Method that allows you to open the keyboard through the keyboard management policy.
     */
    private void openKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Going back clears SearchingElements, so leaving this way passes back no selection,
        // unlike an item click.
        SearchingElements.getInstance().onInit();

        onExit();
    }

    private void onExit() {
        finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
