/*
 * Runs the engine's per-message jobs against the test mail server and checks their effects on both
 * the server and the local database. Each test first seeds the server mailbox and runs firstSync,
 * so local rows, body-load flags and folder UIDs exist before a job runs. One test opens a message
 * while a different account is current, one downloads an attachment through a callback and waits
 * for the engine to go idle, and one drives the IMAP seen, move and delete calls directly. Server
 * state is read back through the server helper or a JavaMail Store.
 */
package com.pelmezo.android.litecloud.engine;

import android.os.Environment;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.events.ResultCallback2;
import com.pelmezo.android.litecloud.imap.OperationCallback;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.MailTimeFile;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.testsupport.MailboxTestBase;
import com.pelmezo.android.litecloud.testsupport.TestEngine;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Engine jobs: a body on demand, an attachment to storage, and the server-side seen, move and
 * delete (sending and its failure are tested from the thread screen, SendFromThreadTest).
 */
public class MessageJobsTest extends MailboxTestBase {

    @Test
    public void bodyOnDemandIsFetchedWithTheOwnersAccountAndStored() throws Exception {
        // Seeds eleven numbered mails; the assertions below rely on <n1@test> having the subject
        // "Note 1" and a body containing "Body of Note 1".
        appendNumbered("Note ", "n", 11);
        firstSync();
        // the oldest came in with the load of older mail, without its body
        assertEquals(0, db().getMessageBodyLoad("<n1@test>", OWNER));

        // opened from the list of all accounts while another account is the current one
        server.addUser(BOB, PASSWORD);
        // Bob gets his own mailbox and message, so his account is a real, loggable account rather
        // than an empty row.
        server.append(BOB, PASSWORD, "INBOX", false, mail(ALICE, BOB, "Bob's own", "<b1@test>", null, 1000L));
        db().saveAccount(server.account(BOB, PASSWORD));
        // Making Bob current means the fetch only succeeds if it logs in with the message's owner
        // account rather than the current one.
        MailTimeApplication.getInstance().service.setCurrentAccount(db().getAccountByEmail(BOB));
        CompleteMailTimeMessage message = MessagingController.fetchCompleteMessage(db().getMessage("<n1@test>", OWNER), context);

        // The returned message carries the body fetched from the server.
        assertTrue(message.mailBody.contains("Body of Note 1"));
        // The body-load flag moves from 0 to 1, showing the fetched body was also stored locally.
        assertEquals(1, db().getMessageBodyLoad("<n1@test>", OWNER));
    }

    @Test
    public void attachmentIsDownloadedToStorageAndItsPathSaved() throws Exception {
        // One mail with a text attachment named report.txt; its content is what the downloaded
        // file must contain.
        server.append(OWNER, PASSWORD, "INBOX", false, withAttachment(
                mail(ALICE, OWNER, "Report", "<r1@test>", null, 1000L), "see attached", "report.txt", "quarterly numbers"));
        firstSync();

        // The stored complete message supplies the attachment row that downloadFile needs; the
        // test takes the first and only one.
        CompleteMailTimeMessage stored = db().getCompleteMessage(db().getMessage("<r1@test>", OWNER));
        MailTimeFile attachment = stored.mAttachments.get(0);
        // the message screen creates the app's folder on external storage
        new File(Environment.getExternalStorageDirectory(), context.getPackageName()).mkdirs();
        // The path arrives through a callback, so it is kept in a holder that the test thread
        // reads after the wait.
        final AtomicReference<String> result = new AtomicReference<>();
        TestEngine.controller().downloadFile(context, stored, attachment, new ResultCallback2() {
            @Override
            public void onResult(String path) {
                result.set(path);
            }
        });
        // The download runs as an engine job, so the test waits for the engine to go idle;
        // otherwise result could still be null when the assertions run.
        TestEngine.awaitIdle(WAIT);

        assertNotNull(result.get());
        // The trim removes whitespace around the part's text, such as a line ending, so only the
        // content is compared.
        assertEquals("quarterly numbers", new String(Files.readAllBytes(new File(result.get()).toPath()), StandardCharsets.UTF_8).trim());
        // The same path is also saved on the attachment row, which is looked up by content id and
        // message id.
        assertEquals(result.get(), db().getAttachment(attachment.contentId, "<r1@test>").filePath);
    }

    @Test
    public void seenMoveAndDeleteReachTheServer() throws Exception {
        server.append(OWNER, PASSWORD, "INBOX", false,
                mail(ALICE, OWNER, "One", "<s1@test>", null, 1000L),
                mail(ALICE, OWNER, "Two", "<s2@test>", null, 2000L),
                mail(ALICE, OWNER, "Three", "<s3@test>", null, 3000L));
        MailAccountBase account = firstSync();
        // The IMAP calls address messages by their UID within a folder, so each UID is read from
        // the folder-UID record saved at sync.
        long uid1 = db().getMessage("<s1@test>", OWNER).getFolderUid("INBOX");
        long uid2 = db().getMessage("<s2@test>", OWNER).getFolderUid("INBOX");
        long uid3 = db().getMessage("<s3@test>", OWNER).getFolderUid("INBOX");
        final List<String> completed = new ArrayList<>();
        // Only onComplete is counted; setMessageSeen takes no callback, so the move and the delete
        // should add exactly two entries.
        OperationCallback callback = new OperationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                completed.add("done");
            }
        };

        // Runs before any account.imap call in this test; the three calls below all go through
        // that same object.
        account.refreshImap();
        account.imap.setMessageSeen(1, uid1, "INBOX");
        account.imap.moveMessage("Archive", "INBOX", uid2, callback);
        account.imap.deleteMessage("INBOX", uid3, callback);
        // The connection is closed before the assertions, which read the server through its own
        // helper and Store.
        account.imap.disconnect();

        assertEquals(2, completed.size());
        // One of the three stays in INBOX, one is in Archive after the move, and the deleted one
        // is in Trash rather than gone.
        assertEquals(1, server.count(OWNER, PASSWORD, "INBOX"));
        assertEquals(1, server.count(OWNER, PASSWORD, "Archive"));
        assertEquals(1, server.count(OWNER, PASSWORD, "Trash"));
        // A separate Store reads the flags as the server holds them.
        Store store = server.openStore(OWNER, PASSWORD);
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        // After the move and delete, the only message left at INBOX sequence number 1 is s1, so
        // its SEEN flag shows setMessageSeen reached the server; read-only opening avoids changing
        // flags.
        assertTrue(inbox.getMessage(1).isSet(Flags.Flag.SEEN));
        store.close();
    }
}
