/*
 * Runs CredentialsValidation's email and password checks under Robolectric on real EditText views,
 * asserting both the boolean each check returns and the error text it leaves on the field.
 */
package com.welletor.mep.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.welletor.mep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CredentialsValidationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private EditText field(String text) {
        EditText editText = new EditText(context);
        editText.setText(text);
        return editText;
    }

    private String error(EditText editText) {
        // Converts the CharSequence error to a String so that assertEquals compares text; null
        // means the check set no error.
        return editText.getError() == null ? null : editText.getError().toString();
    }

    @Test
    public void emailMustBeThere() {
        // Text of only spaces must count as a missing required address and get the "required"
        // error.
        EditText empty = field("  ");
        assertFalse(CredentialsValidation.isEmailAddress(empty, true, context));
        assertEquals(context.getString(R.string.required), error(empty));

        EditText good = field("anna.rossi@example.org");
        assertTrue(CredentialsValidation.isEmailAddress(good, true, context));
        assertNull(error(good));
    }

    @Test
    public void passwordOfEightCharactersAndItsRepetition() {
        // Eight characters must be accepted.
        assertTrue(CredentialsValidation.hasPassword(field("12345678"), context));

        EditText first = field("12345678");
        EditText repeated = field("12345679");
        // The two passwords differ only in their last character; the mismatch error must go on the
        // first field and leave the repeated one without an error.
        assertFalse(CredentialsValidation.matchPassword(first, repeated, context));
        assertEquals(context.getString(R.string.password_not_matched), error(first));
        assertNull(error(repeated));
    }
}
