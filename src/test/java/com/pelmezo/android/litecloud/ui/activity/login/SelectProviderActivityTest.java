/*
 * Exercises the provider grid: its item count and labels, a blank slot that ignores taps, and taps
 * on a named provider or on the custom entry that start the matching login. tap and label read the
 * grid's laid-out children, so they depend on setup having laid out every position they touch.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.testsupport.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The provider grid a new user starts from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SelectProviderActivityTest {

    private static SelectProviderActivity open() {
        return Robolectric.buildActivity(SelectProviderActivity.class).setup().get();
    }

    /**
     * Goes through performItemClick with the child view and the item id, the same path a real tap
     * takes to the grid's item listener.
     */
    private static void tap(SelectProviderActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.select_providerGV);
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }

    private static String label(SelectProviderActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.select_providerGV);
        return ((TextView) grid.getChildAt(position).findViewById(R.id.provider_nameTV)).getText().toString();
    }

    @Test
    public void gridListsProvidersAndOpensTheLoginOfTheOneTapped() {
        SelectProviderActivity activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.select_providerGV);
        // Of the 15 slots, position 12 has an empty label and position 13 holds the custom IMAP
        // entry.
        assertEquals(15, grid.getCount());
        assertEquals("Gmail", label(activity, 0));
        assertEquals("", label(activity, 12));
        assertEquals("Other (IMAP)", label(activity, 13));

        // A blank slot does nothing.
        tap(activity, 12);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Yahoo opens the password login for yahoo and closes the list.
        tap(activity, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginWithProviderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("yahoo", next.getStringExtra(LoginWithProviderActivity.PROVIDER_EXTRA));
        assertTrue(activity.isFinishing());

        // A fresh activity is built because the first one is already finishing; the custom slot
        // opens IMAPLoginActivity instead of the provider login.
        SelectProviderActivity again = open();
        tap(again, 13);
        assertEquals(IMAPLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseDevicesListChineseProvidersFirst() {
        SelectProviderActivity activity = open();
        // Under the zh qualifier the providers list is reordered so the qq entry comes first,
        // while the custom IMAP entry stays at position 13.
        assertEquals("qq", activity.providers.get(0).description);
        assertEquals("custom_imap", activity.providers.get(13).description);
    }
}
