package com.welletor.mep.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welletor.mep.R;
import com.welletor.mep.database.SessionManager;

/**
 * The welcome shown with the user's name while the saved session signs in.
 */
public class UserWelcomeFragment extends Fragment {

    /**
     * The user context.
     */
    private Context context;

    /**
     * The user settings fragment.
     */
    protected UserSettingsFragment userSettingsFragment;

    /**
     * The system uses this empty constructor when it makes the fragment anew, and onAttach then
     * sets the context and the settings fragment.
     */
    public UserWelcomeFragment() {

    }

    public UserWelcomeFragment(Context ctx, UserSettingsFragment userSettingsFragment) {
        this.context = ctx;
        this.userSettingsFragment = userSettingsFragment;
    }

    /**
     * The screen and the settings fragment it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.userSettingsFragment = UserSettingsFragment.of(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View userWelcomeView = inflater.inflate(R.layout.fragment_user_welcome, container, false);
        TextView welcomeText = userWelcomeView.findViewById(R.id.id_welcome_text);
        // The name comes from the saved session each time the view is made, so a name saved later
        // shows only in a new view.
        welcomeText.setText(getString(R.string.welcome) + " " + SessionManager.getInstance(context).getDisplayName());
        return userWelcomeView;
    }
}
