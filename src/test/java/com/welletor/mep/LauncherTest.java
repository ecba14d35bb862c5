/*
 * Checks that the app's launch entry opens the sign-in screen: the launch intent the package
 * manager reports for this package must name UserSignInActivity, and that activity, built from the
 * same intent, must show the email and password fields and the sign-in and skip buttons.
 */
package com.welletor.mep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensOnTheSignInForm() throws Exception {
        AppTestSupport.freshApp();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(UserSignInActivity.class.getName(), launch.getComponent().getClassName());

        // The activity is built from the launch intent itself, so it starts with whatever that
        // intent carries.
        Activity activity = Robolectric.buildActivity(UserSignInActivity.class, launch).setup().get();
        // The loop below waits until the sign-in button exists; otherwise findViewById could
        // return null and fail with an exception instead of an assertion.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.signInButton) != null);
        for (int id : new int[]{R.id.insertEmailEditText, R.id.insertPasswordEditText, R.id.signInButton, R.id.skipButton}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }
}
