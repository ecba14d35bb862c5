/*
 * Robolectric tests drive the account screens (sign-in, sign-up with its agreements, code
 * verification, password reset, profile, settings, log-out and deletion) by clicking and typing
 * into their views, then check what the screen shows and what the backend keeps, asking it
 * directly through UserService. Each test starts from freshApp and a sign-in screen built in
 * openTheApp. Work started by a click finishes on other threads, so each result is awaited with
 * waitFor, which runs the main looper until a condition holds. Mailed codes are read back with
 * MepServers.lastCode, and Snackbar text is found by searching the window's views.
 */
package com.welletor.mep;

import static com.welletor.mep.AppTestSupport.nextActivity;
import static com.welletor.mep.AppTestSupport.signedInUser;
import static com.welletor.mep.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.welletor.mep.database.SessionManager;
import com.welletor.mep.service.UserService;
import com.welletor.mep.stubs.MepServers;
import com.welletor.mep.utility.CurrentUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs (J1-J11), from their screens */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Kept so tests can recreate the same screen; activity must be reassigned after each recreate,
     * as it returns a new instance.
     */
    private ActivityController<UserSignInActivity> controller;
    private UserSignInActivity activity;

    @Before
    public void openTheApp() throws Exception {
        // Must run before the activity is built, so the screen starts from reset static state and
        // a running backend.
        AppTestSupport.freshApp();
        controller = Robolectric.buildActivity(UserSignInActivity.class).setup();
        activity = controller.get();
        // Waited for rather than asserted, so the first step finds the button even if it appears
        // only after the main looper runs.
        waitFor(() -> activity.findViewById(R.id.signInButton) != null);
    }

    /**
     * Throws ClassCastException if the id is not an EditText and NullPointerException if no such
     * view is on the current form.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        // Runs the listener at once; whatever it starts in the background still has to be awaited.
        activity.findViewById(id).performClick();
    }

    /** the text of the last Snackbar shown on the screen, "" if none */
    static String snackbar(Activity activity) {
        // Searched from the decor view, so a Snackbar anywhere in the window is found; no
        // snackbar_text view gives "", which snackbarGone tests for.
        TextView text = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return text == null ? "" : text.getText().toString();
    }

    /**
     * waits until the Snackbar is gone, as the user reads it before going on: one shown while another
     * is still up waits for it, weakly held, and a garbage collection meanwhile loses it
     */
    static void snackbarGone(Activity activity) throws InterruptedException {
        // Gives up with "timed out" after waitFor's 15 seconds.
        waitFor(() -> snackbar(activity).isEmpty());
    }

    /**
     * Depth-first, and a later match overwrites an earlier one: if the view and one of its
     * children both carry the id, the child is returned.
     */
    private static TextView find(View view, int id) {
        TextView found = null;
        if (view.getId() == id) found = (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView inChild = find(((ViewGroup) view).getChildAt(i), id);
                if (inChild != null) found = inChild;
            }
        }
        return found;
    }

    /**
     * Waits for the email field, since the screen may still be on another form, such as after
     * leaving the code form; the answer is not awaited here.
     */
    private void signIn(String email, String password) throws Exception {
        waitFor(() -> activity.findViewById(R.id.insertEmailEditText) != null);
        type(R.id.insertEmailEditText, email);
        type(R.id.insertPasswordEditText, password);
        click(R.id.signInButton);
    }

    @Test
    public void signInThenVerifyTheEmailedCode() throws Exception {
        // The account is made on the backend first, with all three agreements true, so signing in
        // goes straight to the code form.
        new UserService().SignUp(true, true, true, "Lucia", "lucia@example.org", "password1", "en", "").execute();
        signIn("lucia@example.org", "password1");
        waitFor(() -> activity.findViewById(R.id.id_token_received_edit) != null);

        // a new code sent again replaces the first
        String first = MepServers.lastCode("lucia@example.org");
        // Resending asks for confirmation; its positive button sends the new code, then the
        // insert_code Snackbar shows.
        click(R.id.id_resend_email);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> snackbar(activity).equals(activity.getString(R.string.insert_code)));
        // Proves the second code replaced the first before the last one is typed.
        assertNotEquals(first, MepServers.lastCode("lucia@example.org"));

        type(R.id.id_token_received_edit, MepServers.lastCode("lucia@example.org"));
        click(R.id.id_confirmToken_button);
        // Started only after the backend accepts the code; then the session and the current user
        // must hold the account's email and display name.
        Intent main = nextActivity(activity);
        assertEquals(MainControllerActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(SessionManager.getInstance(activity).isLoggedIn());
        assertEquals("lucia@example.org", SessionManager.getInstance(activity).getEmail());
        assertEquals("Lucia", CurrentUser.getInstance().getDisplayName());
    }

    /** the dialog shown last, its views */
    private static View dialogView(int id) {
        // Reads the most recently shown dialog, so it must be called after the dialog wanted is
        // up; with none shown it throws NullPointerException.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** ticks the privacy policy and agrees to the acquisition, treatment and conservation of the data */
    private void agreeToAll() {
        // The privacy view and the three agree choices must all be clicked for submit to lead to
        // the sign-up form.
        click(R.id.id_privacy_vision);
        click(R.id.id_acquisition_agree_check);
        click(R.id.id_treatment_agree_check);
        click(R.id.id_conservation_agree_check);
    }

    /** fills the sign-up form, the password typed twice, and sends it */
    private void signUp(String name, String email, String password) {
        type(R.id.id_sign_up_name, name);
        type(R.id.id_sign_up_email, email);
        type(R.id.id_sign_up_password, password);
        type(R.id.id_sign_up_repeat_password, password);
        // The answer is not awaited; callers wait for the Snackbar or check a field error.
        click(R.id.id_sign_up_button);
    }

    @Test
    public void signUpWithTheAgreements() throws Exception {
        click(R.id.registerButton);
        waitFor(() -> activity.findViewById(R.id.id_submit_button) != null);
        agreeToAll();
        // First pass: all agreed, so the sign-up form opens.
        click(R.id.id_submit_button);
        waitFor(() -> activity.findViewById(R.id.id_sign_up_button) != null);
        // back to the sign-in screen and to the agreements again: each is asked anew
        click(R.id.id_sign_up_back);
        waitFor(() -> activity.findViewById(R.id.registerButton) != null);
        click(R.id.registerButton);
        waitFor(() -> activity.findViewById(R.id.id_submit_button) != null);
        // Going back and returning clears the choices made in the first pass.
        assertFalse(((RadioButton) activity.findViewById(R.id.id_acquisition_agree_check)).isChecked());
        agreeToAll();
        // Declining conservation after agreeing leaves the other two agreements checked, and
        // submit still opens the sign-up form.
        click(R.id.id_conservation_not_agree_check);
        assertTrue(((RadioButton) activity.findViewById(R.id.id_acquisition_agree_check)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.id_treatment_agree_check)).isChecked());
        click(R.id.id_submit_button);
        waitFor(() -> activity.findViewById(R.id.id_sign_up_button) != null);
        signUp("Marta", "marta@example.org", "password1");
        // After user_registered the screen returns to the sign-in form.
        waitFor(() -> snackbar(activity).equals(activity.getString(R.string.user_registered)));
        waitFor(() -> activity.findViewById(R.id.signInButton) != null);

        UserService users = new UserService();
        // Signing in on the backend mails a code; verifying it returns the stored user, which must
        // carry the display name and no message key.
        users.SignIn("marta@example.org", "password1", "mep_app", "").execute();
        JsonObject user = users.VerifyUserToken("marta@example.org", MepServers.lastCode("marta@example.org")).execute().body().getAsJsonObject();
        assertEquals("Marta", user.get("display_name").getAsString());
        assertFalse(user.has("message"));
    }

    @Test
    public void theSignInScreenMadeAnew() throws Exception {
        // the system makes the screen anew, as after a turn of the phone, on each of its forms
        activity = controller.recreate().get();
        // Each recreate is done on a different form: registration, sign-in and forgotten password.
        click(R.id.registerButton);
        waitFor(() -> activity.findViewById(R.id.id_submit_button) != null);
        activity = controller.recreate().get();
        // After the recreate the forgotten-password button is awaited, so the screen is on the
        // sign-in form again.
        waitFor(() -> activity.findViewById(R.id.forgottenPasswordButton) != null);
        click(R.id.forgottenPasswordButton);
        waitFor(() -> activity.findViewById(R.id.confirmButton) != null);
        activity = controller.recreate().get();

        new UserService().SignUp(true, true, true, "Pia", "pia@example.org", "password1", "en", "").execute();
        // Signing in still works on a screen recreated three times.
        signIn("pia@example.org", "password1");
        waitFor(() -> activity.findViewById(R.id.id_token_received_edit) != null);
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        new UserService().SignUp(true, true, true, "Nino", "nino@example.org", "password1", "en", "").execute();
        click(R.id.forgottenPasswordButton);
        waitFor(() -> activity.findViewById(R.id.confirmButton) != null);
        type(R.id.forgetEmailEditText, "nino@example.org");
        click(R.id.confirmButton);
        // Both the code dialog and the received_code Snackbar must be up before the dialog is
        // filled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogView(R.id.modifyButton) != null);
        waitFor(() -> snackbar(activity).equals(activity.getString(R.string.received_code)));
        // A Snackbar shown while this one is up would wait for it and could be lost to garbage
        // collection, so password_updated is awaited only once this one is gone.
        snackbarGone(activity);
        ((EditText) dialogView(R.id.id_code_received_edit)).setText(MepServers.lastCode("nino@example.org"));
        ((EditText) dialogView(R.id.id_new_password_edit)).setText("password2");
        ((EditText) dialogView(R.id.id_repeat_new_password_edit)).setText("password2");
        dialogView(R.id.modifyButton).performClick();
        waitFor(() -> snackbar(activity).equals(activity.getString(R.string.password_updated)));
        // The backend accepting the new password (tag "ok") proves the reset reached it.
        JsonObject answer = new UserService().SignIn("nino@example.org", "password2", "mep_app", "").execute().body().getAsJsonObject();
        assertEquals("ok", answer.get("tag").getAsString());
    }

    @Test
    public void agreementsAskedAtVerifyAreSent() throws Exception {
        // Only the first agreement is given at sign-up, so after the code is verified the
        // agreements form is shown before the main screen.
        new UserService().SignUp(true, false, false, "Olga", "olga@example.org", "password1", "en", "").execute();
        signIn("olga@example.org", "password1");
        waitFor(() -> activity.findViewById(R.id.id_token_received_edit) != null);
        type(R.id.id_token_received_edit, MepServers.lastCode("olga@example.org"));
        click(R.id.id_confirmToken_button);
        waitFor(() -> activity.findViewById(R.id.id_submit_button) != null);
        agreeToAll();
        click(R.id.id_submit_button);
        assertEquals(MainControllerActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
        // The backend reports the agreements as given once the form is submitted.
        assertTrue(new UserService().GetUserAgreements("olga@example.org").execute().body());
    }

    @Test
    public void savedSessionSignsInWithTheWelcome() throws Exception {
        // Makes the account and the current user; the session saved next gives the display name
        // the welcome text must show.
        signedInUser("piero@example.org");
        SessionManager.getInstance(activity).onSetLogIn(true, CurrentUser.getInstance().getID(), "Piero", "piero@example.org", "", "", 0, "en",
                false, false, false, false, false, false, false, false, false, "", "", false, "", 0, false, false, false);
        // A new sign-in screen is built because the one from openTheApp started before any session
        // existed.
        activity = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.id_welcome_text) != null);
        assertTrue(((TextView) activity.findViewById(R.id.id_welcome_text)).getText().toString().contains("Piero"));
        // The saved session takes the user on to the main screen without typing anything.
        assertEquals(MainControllerActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
    }

    @Test
    public void goOnWithoutAnAccount() throws Exception {
        click(R.id.skipButton);
        // The dialog asking to go on as a guest; its positive button starts the main screen and
        // finishes this one.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_positive_button).performClick();
        Intent map = nextActivity(activity);
        assertEquals(MainControllerActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // a guest who would review a place is asked to sign in first
        AppTestSupport.gpsAt(38.1157, 13.3615);
        // Built with the intent the sign-in screen started, so the main screen gets its extras.
        MainControllerActivity main = Robolectric.buildActivity(MainControllerActivity.class, map).setup().get();
        waitFor(() -> main.getMapFragment().getMap() != null);
        // A marker near the GPS position given above; tapping it opens the place's details
        // fragment.
        AppTestSupport.tapMarkerAt(main.getMapFragment().getMap(), new LatLng(38.1190, 13.3620));
        View review = main.getMapFragment().getPoIsDetailsFragment().getView().findViewById(R.id.id_leave_review_button);
        waitFor(review::isShown);
        review.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // A guest is shown login_try; agreeing starts the sign-in screen and finishes the main
        // one.
        assertEquals(main.getString(R.string.login_try), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(UserSignInActivity.class.getName(), nextActivity(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private UserProfileActivity openProfile(String email) throws Exception {
        // The user must be current before the profile screen is built, as the screen starts with
        // it.
        signedInUser(email);
        return Robolectric.buildActivity(UserProfileActivity.class).setup().get();
    }

    @Test
    public void editTheProfileWithAPhotoFromTheCamera() throws Exception {
        UserProfileActivity profile = openProfile("quinto@example.org");
        // Registers a camera app so the take-photo choice can start one; takePicture then writes
        // the file it names and hands back the result.
        AppTestSupport.withCamera(profile);
        profile.findViewById(R.id.id_image_profile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_take_photo).performClick();
        AppTestSupport.takePicture(profile);

        // The same modifyButton id exists on the screen and in the dialog it opens; dialogView
        // reads the dialog's.
        profile.findViewById(R.id.modifyButton).performClick();
        ((EditText) dialogView(R.id.displayNameEditText)).setText("Quinto Rossi");
        dialogView(R.id.modifyButton).performClick();
        // the kinds of wheelchair only with its box ticked, and cleared when it is unticked
        View wheelchair = profile.findViewById(R.id.wheelchairCheckbox);
        RadioButton manual = profile.findViewById(R.id.manualWheelchairRadio);
        // Trace: wheelchair unticked, manual disabled; tick and choose manual; untick clears and
        // disables it; tick and choose again leaves it checked.
        assertFalse(manual.isEnabled());
        wheelchair.performClick();
        manual.performClick();
        wheelchair.performClick();
        assertFalse(manual.isChecked() || manual.isEnabled());
        wheelchair.performClick();
        manual.performClick();
        assertTrue(manual.isChecked());
        ((CheckBox) profile.findViewById(R.id.blindCheckbox)).setChecked(true);
        EditText description = profile.findViewById(R.id.descriptionEditText);
        // The description is disabled until "other" is ticked.
        assertFalse(description.isEnabled());
        ((CheckBox) profile.findViewById(R.id.otherCheckbox)).setChecked(true);
        description.setText("guide dog");
        profile.findViewById(R.id.saveButton).performClick();
        // Compared with a string resource read from the sign-in screen, as both share the app's
        // resources.
        waitFor(() -> activity.getString(R.string.user_updated).equals(ShadowToast.getTextOfLatestToast()));

        UserService users = new UserService();
        users.SignIn("quinto@example.org", "password1", "mep_app", "").execute();
        // Reading the user back from the backend shows every change and the photo reached it.
        JsonObject user = users.VerifyUserToken("quinto@example.org", MepServers.lastCode("quinto@example.org")).execute().body().getAsJsonObject();
        assertEquals("Quinto Rossi", user.get("display_name").getAsString());
        assertTrue(user.get("wheelchair_manual").getAsBoolean());
        assertTrue(user.get("blind_or_partially_sighted").getAsBoolean());
        assertEquals("guide dog", user.get("description").getAsString());
        assertTrue(user.has("photo_profile"));
    }

    @Test
    public void saveAProfileWithoutAPhoto() throws Exception {
        UserProfileActivity profile = openProfile("ugo@example.org");
        profile.findViewById(R.id.saveButton).performClick();
        // Saving with no photo still finishes the screen and leaves the session's email as it was.
        waitFor(profile::isFinishing);
        assertEquals("ugo@example.org", SessionManager.getInstance(profile).getEmail());
    }

    @Test
    public void logOut() throws Exception {
        UserProfileActivity profile = openProfile("rita@example.org");
        // A logged-in session is saved first, so the logout has one to clear.
        SessionManager.getInstance(profile).onSetLogIn(true, CurrentUser.getInstance().getID(), "Rita", "rita@example.org", "", "", 0, "en",
                false, false, false, false, false, false, false, false, false, "", "", false, "", 0, false, false, false);
        profile.findViewById(R.id.id_logout_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_positive_button).performClick();
        // Read without waiting: the sign-in screen is started during the click itself.
        Intent signIn = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserSignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The default is true, so a missing extra fails the check, as does a true one.
        assertFalse(signIn.getBooleanExtra("login", true));
        assertFalse(SessionManager.getInstance(profile).isLoggedIn());
        // The logout also drops the CurrentUser instance.
        assertFalse(CurrentUser.hasInstance());
    }

    @Test
    public void deleteTheAccount() throws Exception {
        UserProfileActivity profile = openProfile("sara@example.org");
        profile.findViewById(R.id.id_delete_account_button).performClick();
        // Two dialogs in turn: the first confirms the deletion, the second's positive button
        // follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_confirm_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_positive_button).performClick();
        assertEquals(UserSignInActivity.class.getName(), nextActivity(profile).getComponent().getClassName());
        JsonObject answer = new UserService().SignIn("sara@example.org", "password1", "mep_app", "").execute().body().getAsJsonObject();
        // The deleted account's old password is refused with tag "error".
        assertEquals("error", answer.get("tag").getAsString());
    }

    @Test
    public void changeTheAppSettings() throws Exception {
        signedInUser("tito@example.org");
        ActivityController<MainControllerActivity> main = Robolectric.buildActivity(MainControllerActivity.class).setup();
        waitFor(() -> main.get().getMapFragment().getMap() != null);
        main.get().findViewById(R.id.id_drawer_settings).performClick();
        // Paused before the settings screen is built, as a screen that starts another is paused;
        // resume then lets it apply the saved map type.
        main.pause();
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ((RadioButton) settings.findViewById(R.id.id_map_satellite)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.id_language_it)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.id_send_traces_auto)).setChecked(true);
        settings.findViewById(R.id.id_save_settings_button).performClick();
        waitFor(settings::isFinishing);
        main.resume();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, main.get().getMapFragment().getMap().getMapType());

        UserService users = new UserService();
        users.SignIn("tito@example.org", "password1", "mep_app", "").execute();
        JsonObject user = users.VerifyUserToken("tito@example.org", MepServers.lastCode("tito@example.org")).execute().body().getAsJsonObject();
        // The satellite choice is stored as map_mode 1, next to the language and the automatic
        // sending.
        assertEquals(1, user.get("map_mode").getAsInt());
        assertEquals("it", user.get("language_id").getAsString());
        assertTrue(user.get("send_traces_auto").getAsBoolean());
    }

    @Test
    public void signInRefusals() throws Exception {
        signIn("victor@example", "password1");
        // Checked with no wait: an address like this one is refused on the click, with the error
        // on the field.
        assertEquals(activity.getString(R.string.invalid_email), ((EditText) activity.findViewById(R.id.insertEmailEditText)).getError().toString());

        new UserService().SignUp(true, true, true, "Victor", "victor@example.org", "password1", "en", "").execute();
        signIn("victor@example.org", "password9");
        // A literal text, not a string resource.
        waitFor(() -> snackbar(activity).equals("Wrong e-mail or password"));
        // Waits for the Snackbar to go so the next one is not queued behind it and lost.
        snackbarGone(activity);

        signIn("victor@example.org", "password1");
        waitFor(() -> activity.findViewById(R.id.id_token_received_edit) != null);
        // Always a wrong code: "000001" if the last code mailed is "000000", otherwise "000000".
        type(R.id.id_token_received_edit, MepServers.lastCode("victor@example.org").equals("000000") ? "000001" : "000000");
        click(R.id.id_confirmToken_button);
        waitFor(() -> snackbar(activity).equals(activity.getString(R.string.wrong_code)));
        snackbarGone(activity);
        assertFalse(SessionManager.getInstance(activity).isLoggedIn());

        MepServers.setBackendUp(false);
        try {
            // Cancel leaves the code form; signIn then waits for the email field.
            click(R.id.id_cancel_unlock_user);
            signIn("victor@example.org", "password1");
            waitFor(() -> snackbar(activity).equals(activity.getString(R.string.error_server_connection)));
        } finally {
            // Restored even if the wait times out, so the backend is up again for later steps.
            MepServers.setBackendUp(true);
        }
    }

    @Test
    public void signUpOfAnExistingUser() throws Exception {
        new UserService().SignUp(true, true, true, "Walter", "walter@example.org", "password1", "en", "").execute();
        click(R.id.registerButton);
        waitFor(() -> activity.findViewById(R.id.id_submit_button) != null);
        click(R.id.id_submit_button);
        // Submitting with no agreements turns the privacy text red and stays on the agreements
        // form.
        assertEquals(activity.getColor(R.color.red), ((TextView) activity.findViewById(R.id.id_privacy_text)).getCurrentTextColor());
        agreeToAll();
        click(R.id.id_submit_button);
        waitFor(() -> activity.findViewById(R.id.id_sign_up_button) != null);
        signUp("Walter", "walter@example.org", "pass");
        // A password that short is refused on the field; both password fields are retyped before
        // sending again.
        assertEquals(activity.getString(R.string.minimum_pass_length), ((EditText) activity.findViewById(R.id.id_sign_up_password)).getError().toString());
        type(R.id.id_sign_up_password, "password1");
        type(R.id.id_sign_up_repeat_password, "password1");
        click(R.id.id_sign_up_button);
        // The form is valid now, so the refusal comes from the account made on the backend at the
        // start.
        waitFor(() -> snackbar(activity).equals(activity.getString(R.string.user_exists)));
    }
}
