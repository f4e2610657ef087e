/*
 * Checks that the Exchange login opens from an explicit intent alone, and that its
 * advanced-settings label shows and hides the advanced block while swapping its own text each
 * time.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.content.Intent;
import android.view.View;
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
import static org.junit.Assert.assertNotNull;

/** The Exchange login, which only its explicit intent opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ExchangeLoginActivityTest {

    @Test
    public void opensByExplicitIntentAndTogglesAdvancedSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeLoginActivity.class);
        // A null here would mean the package manager knows no activity for this component, so the
        // screen could not be started at all.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        ExchangeLoginActivity activity = Robolectric.buildActivity(ExchangeLoginActivity.class, intent).setup().get();
        TextView toggle = (TextView) activity.findViewById(R.id.exchange_advancedTV);
        View advanced = activity.findViewById(R.id.exchange_advancedLL);
        // The block starts hidden, so the first click has to show it.
        assertEquals(View.GONE, advanced.getVisibility());

        toggle.performClick();
        assertEquals(View.VISIBLE, advanced.getVisibility());
        assertEquals(activity.getString(R.string.hide_advanced_settings), toggle.getText().toString());

        // A second click restores both the hidden block and the show label, which proves the
        // control toggles rather than only opening.
        toggle.performClick();
        assertEquals(View.GONE, advanced.getVisibility());
        assertEquals(activity.getString(R.string.show_advanced_settings), toggle.getText().toString());
    }
}
