package com.pelmezo.android.litecloud.testsupport;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test helper for the local store: the app's one MailTimeDatabaseHelper, closed and forgotten after
 * each test (Robolectric gives every test a new application and database file, while the static
 * singleton would keep the old one), and rows built in the form the sync stores them.
 */
public final class TestDb {

    private TestDb() {
    }

    public static MailTimeDatabaseHelper open() {
        return MailTimeDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Call from @After. */
    public static void reset() throws Exception {
        Field field = MailTimeDatabaseHelper.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        MailTimeDatabaseHelper helper = (MailTimeDatabaseHelper) field.get(null);
        if (helper != null) {
            helper.close();
        }
        field.set(null, null);
    }

    /** Saves a server folder of owner with the given IMAP attributes. */
    public static MailTimeFolder folder(MailTimeDatabaseHelper db, String owner, String fullName, String... attributes) {
        MailTimeFolder folder = new MailTimeFolder(fullName, fullName, 0, 0, 0, "", owner, attributes, false);
        db.saveFolder(folder);
        return folder;
    }

    /**
     * A message as stored: folderUids in the "uid,folder;" form, from and to as "Name <email>".
     */
    public static MailTimeMessageMeta message(MailTimeDatabaseHelper db, String owner, String messageId, String folderUids,
                                              String from, String to, long date, String subject) {
        return new MailTimeMessageMeta(subject, date, "", messageId, folderUids, to, from, "", "", owner, 0, db);
    }
}
