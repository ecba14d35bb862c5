package com.welletor.mep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.welletor.mep.extra.CustomDialog;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.fragments.UserSettingsFragment;

/**
 * The first screen: it hosts UserSettingsFragment, which shows sign-in, unlock, forgotten password,
 * agreements, sign-up or welcome as the saved session requires. Log-out and account deletion come
 * back here (extras "login" and "log" false)
 */
public class UserSignInActivity extends AppCompatActivity {

    private View parentLayout;
    private AlertDialog skipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sign_in);
        parentLayout = findViewById(android.R.id.content);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.id_sign_in_container, new UserSettingsFragment(this, this))
                    .commit();
        }
    }

    public View getParentLayout() {
        return parentLayout;
    }

    public void hideSoftKeyboard(Activity activity, View view) {
        MapFragment.hideSoftKeyboard(activity, view);
    }

    /**
     * Asks whether to go on without an account; yes opens the map
     */
    public void onSkipAlert() {
        skipDialog = CustomDialog.buildSentenceDialog(this, getString(R.string.skip_question),
                getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skipDialog.dismiss();
                        startActivity(new Intent(UserSignInActivity.this, MainControllerActivity.class));
                        finish();
                    }
                },
                getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skipDialog.dismiss();
                    }
                });
        skipDialog.show();
    }
}
