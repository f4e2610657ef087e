/*
 * Checks the MailUtils rules for reply prefixes, address checks and display names, contact
 * parsing, size text and list dates. The checks are independent, and contact parsing goes through
 * the database helper of the test application.
 */
package com.pelmezo.android.litecloud.events;

import android.text.format.DateUtils;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.testsupport.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mail rules that threading, contact rows, attachment sizes and list dates rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MailUtilsTest {

    @Test
    public void repliesAndForwardsThreadUnderTheOriginalSubject() {
        // Stacked prefixes in mixed case and language are all stripped, which leaves the subject
        // that threading compares.
        assertEquals("Lunch", MailUtils.stripReplyPrefix("RE: Fwd: 回复: Lunch"));
        assertEquals("Lunch", MailUtils.stripReplyPrefix("Re:Lunch"));
        // Only leading prefixes are removed; a "re:" inside the subject stays.
        assertEquals("Lunch re: plans", MailUtils.stripReplyPrefix("Lunch re: plans"));
    }

    @Test
    public void addressesGiveNamesAndCompanyLogos() {
        assertTrue(MailUtils.isValidEmail("bob@example.com"));
        // An address without a dot in the domain is rejected.
        assertFalse(MailUtils.isValidEmail("bob@example"));
        // A blank name falls back to the part of the address before the @.
        assertEquals("bob", MailUtils.displayName(" ", "bob@example.com"));
        assertEquals("Bob", MailUtils.displayName("Bob", "bob@example.com"));
        assertTrue(MailUtils.isNoReplyAddress("noreply@shop.example.com"));
        assertFalse(MailUtils.isNoReplyAddress("bob@example.com"));
        assertEquals("Bob Smith", MailUtils.parseContacts("Bob Smith <bob@example.com>", "me@example.com",
                MailTimeDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())).get(0).mName);
    }

    @Test
    public void sizesAndDatesAreShortForTheLists() {
        assertEquals("500B", MailUtils.formatSize(500));
        // 1536 bytes is 1.5 KB, but the text shows a whole 1KB.
        assertEquals("1KB", MailUtils.formatSize(1536));
        // Megabytes are written with M alone, not MB.
        assertEquals("1M", MailUtils.formatSize(1048576));
        // A time exactly one day before the shadow clock's now is shown as "Yesterday".
        assertEquals("Yesterday", MailUtils.formatTimestamp(ShadowSystem.currentTimeMillis() - DateUtils.DAY_IN_MILLIS));
    }
}
