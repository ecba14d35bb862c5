/*
 * Validates login and sign-up EditText fields. When a check fails, it puts a localized error on
 * the field and returns false. Each check first clears the field's previous error and then judges
 * the trimmed text.
 */
package com.welletor.mep.extra;

import android.content.Context;
import android.widget.EditText;

import com.welletor.mep.R;

import java.util.regex.Pattern;

public class CredentialsValidation {
    private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private static final String REQUIRED_MSG = String.valueOf(R.string.required);
    private static final String MINIMUM_MSG = String.valueOf(R.string.minimum_pass_length);
    private static final String Match_MSG = String.valueOf(R.string.password_not_matched);
    public CredentialsValidation() {
    }
    public static boolean isEmailAddress(EditText editText, boolean required, Context context) {
        return isValid(editText, EMAIL_REGEX, context.getString(R.string.invalid_email), required, context);
    }
    /**
     * When required is false nothing is checked and the result is true. When required is true,
     * empty text fails with the required message before the pattern is tried.
     */
    private static boolean isValid(EditText editText, String regex, String errMsg, boolean required, Context context) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (required && !hasText(editText, context)) return false;
        if (required && !Pattern.matches(regex, text)) {
            editText.setError(errMsg);
            return false;
        }

        return true;
    }
    public static boolean hasText(EditText editText, Context context) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (text.length() == 0) {
            editText.setError(context.getString(R.string.required));
            return false;
        }
        return true;
    }
    public static boolean hasPassword (EditText editText, Context context){
        String text = editText.getText().toString().trim();
        editText.setError(null);
        // The trimmed length must be at least 8, so "  abc1234 " fails because it has 7 characters
        // after trimming.
        if (text.length() < 8 ) {
            editText.setError(context.getString(R.string.minimum_pass_length));
            return false;
        }
        return true;
    }
    /**
     * Compares the trimmed texts exactly, case included; the error goes on self, not on the other
     * field.
     */
    public static boolean matchPassword (EditText self, EditText editText, Context context){
        String passwordtext = editText.getText().toString().trim();
        String selftext = self.getText().toString().trim();
        self.setError(null);
        if (!selftext.equals(passwordtext)){
            self.setError(context.getString(R.string.password_not_matched));
            return false;
        }
        return true;
    }
}
