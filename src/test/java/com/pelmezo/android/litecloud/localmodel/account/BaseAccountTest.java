/*
 * Checks how an account picks its Inbox, Sent, Archive, Trash and app folders from a map of
 * folders keyed by full name. Accounts are built without a database or server; the helper gives
 * each folder the same name and full name.
 */
package com.pelmezo.android.litecloud.localmodel.account;

import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Finding an account's Inbox, Sent, Archive and Trash among its folders by provider. */
public class BaseAccountTest {
    private static final String ME = "me@example.test";

    @Test
    public void providerNamesWinOverPlainNames() throws Exception {
        // Both a plain "Sent" and the provider's "[Gmail]/Sent Mail" exist here, so the test shows
        // which one wins.
        GmailAccount account = new GmailAccount(ME, "Me", "token", "refresh", "Bearer", 3600, 0,
                folders("INBOX", "Sent", "[Gmail]/Sent Mail", "[Gmail]/All Mail", "[Gmail]/Trash"), 1,
                "imap.gmail.com", "smtp.gmail.com", 0, 0, 993, 465);

        // INBOX has no provider-specific name, so the plain one is used.
        assertEquals("INBOX", account.getInboxFolder().fullName);
        assertEquals("[Gmail]/Sent Mail", account.getSentFolder().fullName);
        assertEquals("[Gmail]/All Mail", account.getArchiveFolder().fullName);
        assertEquals("[Gmail]/Trash", account.getTrashFolder().fullName);
    }

    @Test
    public void missingProviderNameFallsBackToTheCategoryName() throws Exception {
        // iCloud names Trash "Deleted Messages"; this server has a plain "Trash" and no archive.
        PasswordAccount account = new PasswordAccount(ME, "Me", "icloud", "secret",
                folders("Inbox", "Sent Messages", "Trash", "MAILTIME"), 1,
                "imap.mail.me.com", "smtp.mail.me.com", 0, 2, 993, 587);

        // The folder is found under the mixed-case name "Inbox".
        assertEquals("Inbox", account.getInboxFolder().fullName);
        assertEquals("Sent Messages", account.getSentFolder().fullName);
        assertEquals("Trash", account.getTrashFolder().fullName);
        // The app's own folder is found under the name MAILTIME.
        assertEquals("MAILTIME", account.getMailTimeFolder().fullName);
        // With no folder matching any archive name, the archive lookup returns null.
        assertNull(account.getArchiveFolder());
    }

    /**
     * Builds the folder map keyed by full name, which the accounts search.
     */
    private static Map<String, MailTimeFolder> folders(String... fullNames) {
        Map<String, MailTimeFolder> folders = new HashMap<>();
        for (String fullName : fullNames) {
            folders.put(fullName, new MailTimeFolder(fullName, fullName, 0, 0, 0, "", ME, null, false));
        }
        return folders;
    }
}
