package com.pelmezo.android.litecloud.engine;

import android.content.Intent;

import com.pelmezo.android.litecloud.events.MessageWrapper;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.service.FetchContactIntentService;
import com.pelmezo.android.litecloud.testsupport.MailboxTestBase;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The first sync after login (MessagingController.onStart), with the bodies it downloads. */
public class FirstSyncTest extends MailboxTestBase {

    @Test
    public void firstSyncSavesAccountFoldersMailAndBodies() throws Exception {
        appendNumbered("Hello ", "in", 15);
        server.append(OWNER, PASSWORD, "Sent", true, mail(OWNER, ALICE, "Plan", "<sent1@test>", null, 500L));

        firstSync();

        assertNotNull(db().getAccountByEmail(OWNER));
        Set<String> folders = new HashSet<>();
        for (MailTimeFolder f : db().getFolders(OWNER)) folders.add(f.fullName);
        assertTrue(folders.toString(), folders.containsAll(java.util.Arrays.asList("INBOX", "Sent", "Archive", "Trash", "MAILTIME")));
        // the newest ten by the folder sync, the five older ones by the load of older mail
        assertEquals(15, db().getMessagesInFolder("INBOX", OWNER).size());
        MailTimeMessageMeta sent = db().getMessage("<sent1@test>", OWNER);
        assertNotNull(db().getThread(sent.mThreadId, OWNER));
        // bodies of the synced newest mail arrive in the background and are announced
        assertEquals(1, db().getMessageBodyLoad("<in15@test>", OWNER));
        assertTrue(db().getCompleteMessage(db().getMessage("<in15@test>", OWNER)).mailBody.contains("Body of Hello 15"));
        assertNotNull(events.await(MessageWrapper.class, 0));
        assertEquals(0, db().getMessageBodyLoad("<in1@test>", OWNER));
        // it ends by starting the job that learns the owner's contacts from older Sent mail
        Intent contacts = startedService(FetchContactIntentService.class);
        assertNotNull(contacts);
        assertEquals(OWNER, contacts.getStringExtra(FetchContactIntentService.userEmailExtra));
    }
}
