/*
 * Opens the provider login through its own start intent and checks its input handling. The login
 * button is enabled only once the fields hold text, validation sets errors and moves focus to the
 * first bad field, and the password eye changes the field's input type.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.widget.EditText;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.testsupport.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The password login of the named providers: its fields, watchers and the errors it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LoginWithProviderActivityTest {

    /**
     * Builds the activity from getStartIntent so the provider extra is set exactly as the app sets
     * it. The two tests show that different providers expose different password field ids.
     */
    private static LoginWithProviderActivity open(String provider) {
        return Robolectric.buildActivity(LoginWithProviderActivity.class,
                LoginWithProviderActivity.getStartIntent(RuntimeEnvironment.getApplication(), provider)).setup().get();
    }

    @Test
    public void malformedOrMissingFieldsShowTheCodesErrors() {
        LoginWithProviderActivity activity = open("126");
        EditText email = (EditText) activity.findViewById(R.id.login_emailET);
        EditText password = (EditText) activity.findViewById(R.id.qq126_passwordET);
        EditText name = (EditText) activity.findViewById(R.id.email_nameET);
        TextView login = (TextView) activity.findViewById(R.id.edit_doneTV);
        assertEquals(activity.getString(R.string.email_126_hint), email.getHint().toString());

        email.setText("someone@126");
        password.setText("secret-pass");
        // With the name still empty the button stays disabled. Three spaces count as text for
        // enabling, but validation then rejects them as a missing name.
        assertFalse(login.isEnabled());
        name.setText("   ");
        assertTrue(login.isEnabled());

        login.performClick();
        assertEquals(activity.getString(R.string.error_invalid_email), email.getError().toString());
        assertEquals(activity.getString(R.string.error_field_required), name.getError().toString());
        // Focus goes to the email even though the name failed too, because the email is the first
        // invalid field.
        assertTrue(email.hasFocus());

        email.setText("someone@126.com");
        // Once the address is well formed, its error is cleared and the three-character password
        // becomes the fault.
        password.setText("abc");
        name.setText("Someone");
        login.performClick();
        assertNull(email.getError());
        assertEquals(activity.getString(R.string.error_invalid_password), password.getError().toString());
        assertTrue(password.hasFocus());
        assertFalse(activity.isFinishing());
        // For this invalid input the screen stays open and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void passwordCanBeShownAndHidden() {
        LoginWithProviderActivity activity = open("yahoo");
        EditText password = (EditText) activity.findViewById(R.id.icloud_passwordET);
        // The eye icon switches the field to a second input type, and a second tap must restore
        // the starting value exactly.
        assertEquals(129, password.getInputType());
        activity.findViewById(R.id.change_passwordIV).performClick();
        assertEquals(144, password.getInputType());
        activity.findViewById(R.id.change_passwordIV).performClick();
        assertEquals(129, password.getInputType());
    }
}
