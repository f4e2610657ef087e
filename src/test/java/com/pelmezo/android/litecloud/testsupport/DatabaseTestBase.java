package com.pelmezo.android.litecloud.testsupport;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's local store, new for every test: the MailTimeDatabaseHelper singleton that an earlier
 * test may have left with its own application is forgotten before and after (TestDb.reset).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public abstract class DatabaseTestBase {

    protected MailTimeDatabaseHelper db;

    @Before
    public void openDatabase() throws Exception {
        TestDb.reset();
        db = TestDb.open();
    }

    @After
    public void resetDatabase() throws Exception {
        TestDb.reset();
    }
}
