/*
 * Robolectric test that shows the input dialog in a FragmentActivity host, types a title, taps the
 * yes view and checks what reaches the host. Host implements InputDialogCallback and no callback
 * is set on the fragment, so the result has to go to the activity. Host joins the three values
 * with slashes so that one string compare checks them all.
 */
package com.pelmezo.android.litecloud.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.pelmezo.android.litecloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The input dialog hands its request code, RESULT_OK and the typed text to the callback; with no
 * callback set, the host activity gets them (the edit-title job).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmDialogFragmentTest {

    public static class Host extends FragmentActivity implements InputDialogCallback {
        String result;

        @Override
        public void onDialogResult(int requestCode, int resultCode, String data) {
            // For request 2 with "New title", this yields "2/-1/New title", since RESULT_OK is -1.
            result = requestCode + "/" + resultCode + "/" + data;
        }
    }

    @Test
    public void okHandsTypedTextToHostActivity() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Request code 2 is what must come back first in the result.
        ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(2, true)
                .setTitle(R.string.app_name).withCancelButton().withOkButton();
        fragment.show(host.getSupportFragmentManager(), null);
        // show commits a fragment transaction asynchronously; idling runs it so getDialog is no
        // longer null.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = fragment.getDialog();
        ((EditText) dialog.findViewById(R.id.dialogEditET)).setText("New title");
        dialog.findViewById(R.id.yesTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2/" + Activity.RESULT_OK + "/New title", host.result);
        // After OK the fragment is dismissed and no longer has a dialog.
        assertNull(fragment.getDialog());
    }
}
