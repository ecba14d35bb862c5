package com.welletor.mep;

import android.content.Context;
import android.widget.EditText;

import java.util.regex.Pattern;

public class Validation {

    // Regular Expression
    private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    // Error Messages
    private static final String REQUIRED_MSG = String.valueOf(R.string.required);
    private static final String MINIMUM_MSG = String.valueOf(R.string.minimum_pass_length);
    private static final String Match_MSG = String.valueOf(R.string.password_not_matched);

    // call this method when you need to check email validation
    public static boolean isEmailAddress(EditText editText, boolean required, Context context) {
        return isValid(editText, Validation.EMAIL_REGEX, context.getString(R.string.invalid_email), required, context);
    }

    // return true if the input field is valid, based on the parameter passed
    private static boolean isValid(EditText editText, String regex, String errMsg, boolean required, Context context) {

        // The text is trimmed, so spaces around the address do not fail the match.
        String text = editText.getText().toString().trim();
        // clearing the error, if it was previously set by some other values
        editText.setError(null);

        // text required and editText is blank, so return false
        if (required && !hasText(editText, context)) return false;

        // pattern doesn't match so returning false
        if (required && !Pattern.matches(regex, text)) {
            editText.setError(errMsg);
            return false;
        }
        return true;
    }

    // check the input field has any text or not
    // return true if it contains text otherwise false
    public static boolean hasText(EditText editText, Context context) {
        // Text that is only whitespace counts as empty.
        String text = editText.getText().toString().trim();
        editText.setError(null);

        // length 0 means there is no text
        if (text.length() == 0) {
            editText.setError(context.getString(R.string.required));
            return false;
        }
        return true;
    }

    public static boolean hasPassword(EditText password, Context context){
        String text = password.getText().toString().trim();
        password.setError(null);

        // passwords shorter than 8 characters are rejected
        if(text.length() <8){
            password.setError(context.getString(R.string.minimum_pass_length));
            return false;
        }
        return true;
    }

    public static boolean matchPassword(EditText passwordConfirm, EditText password, Context context){
        String matchPassword = password.getText().toString().trim();
        String confirmPassword = passwordConfirm.getText().toString().trim();
        passwordConfirm.setError(null);

        // Trimmed values are compared case-sensitively. Any error appears only on the confirmation
        // field.
        if(!confirmPassword.equals(matchPassword)){
            passwordConfirm.setError(context.getString(R.string.password_not_matched));
            return false;
        }
        return true;
    }

}
