package com.pelmezo.android.litecloud.engine;

import android.content.Intent;
import android.os.Environment;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.events.BackgroundSendFailureTracker;
import com.pelmezo.android.litecloud.events.BackgroundSendSuccessTracker;
import com.pelmezo.android.litecloud.events.ResultCallback2;
import com.pelmezo.android.litecloud.imap.OperationCallback;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.EnvelopeContacts;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeFile;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.service.SendEmailIntentService;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.testsupport.TestEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 4 to 8: a body on demand, an attachment to storage, sending (and its failure), and the
 * server-side seen, move and delete.
 */
public class MessageJobsTest extends EngineTestBase {

    @Test
    public void bodyOnDemandIsFetchedWithTheCurrentAccountAndStored() throws Exception {
        MimeMessage[] inbox = new MimeMessage[11];
        for (int i = 1; i <= 11; i++) {
            inbox[i - 1] = mail(ALICE, OWNER, "Note " + i, "<n" + i + "@test>", null, 1000L * i);
        }
        server.append(OWNER, PASSWORD, "INBOX", false, inbox);
        firstSync();
        // the oldest came in with the load of older mail, without its body
        assertEquals(0, db().getMessageBodyLoad("<n1@test>", OWNER));

        MailTimeApplication.getInstance().service.setCurrentAccount(db().getAccountByEmail(OWNER));
        CompleteMailTimeMessage message = MessagingController.fetchCompleteMessage(db().getMessage("<n1@test>", OWNER), context);

        assertTrue(message.mailBody.contains("Body of Note 1"));
        assertEquals(1, db().getMessageBodyLoad("<n1@test>", OWNER));
    }

    @Test
    public void attachmentIsDownloadedToStorageAndItsPathSaved() throws Exception {
        File source = File.createTempFile("report", ".txt");
        try (FileWriter w = new FileWriter(source)) {
            w.write("quarterly numbers");
        }
        MimeMessage message = mail(ALICE, OWNER, "Report", "<r1@test>", null, 1000L);
        MimeBodyPart text = new MimeBodyPart();
        text.setText("see attached");
        MimeBodyPart file = new MimeBodyPart();
        file.setDataHandler(new DataHandler(new FileDataSource(source)));
        file.setFileName("report.txt");
        file.setDisposition(MimeBodyPart.ATTACHMENT);
        MimeMultipart multipart = new MimeMultipart(text, file);
        message.setContent(multipart);
        message.saveChanges();
        server.append(OWNER, PASSWORD, "INBOX", false, message);
        firstSync();

        CompleteMailTimeMessage stored = db().getCompleteMessage(db().getMessage("<r1@test>", OWNER));
        MailTimeFile attachment = stored.mAttachments.get(0);
        // the message screen creates the app's folder on external storage
        new File(Environment.getExternalStorageDirectory(), context.getPackageName()).mkdirs();
        final AtomicReference<String> result = new AtomicReference<>();
        TestEngine.controller().downloadFile(context, stored, attachment, new ResultCallback2() {
            @Override
            public void onResult(String path) {
                result.set(path);
            }
        });
        TestEngine.awaitIdle(WAIT);

        assertNotNull(result.get());
        assertEquals("quarterly numbers", new String(Files.readAllBytes(new File(result.get()).toPath()), StandardCharsets.UTF_8).trim());
        assertEquals(result.get(), db().getAttachment(attachment.contentId, "<r1@test>").filePath);
    }

    @Test
    public void sendingDeliversTheMailAndSavesItsThread() throws Exception {
        firstSync();
        File photo = File.createTempFile("photo", ".jpg");
        CompleteMailTimeMessage outgoing = composed("<out1@test>", "Trip");

        SendEmailIntentService.startSendEmail(context, OWNER, outgoing, new ArrayList<>(Collections.singletonList(photo.getPath())), "Sent");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(SendEmailIntentService.class, started).create().handleIntent();

        assertNotNull(events.await(BackgroundSendSuccessTracker.class, WAIT));
        assertEquals(1, server.count(ALICE, PASSWORD, "INBOX"));
        Store store = server.openStore(ALICE, PASSWORD);
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        Message delivered = inbox.getMessage(1);
        assertEquals("<out1@test>", delivered.getHeader("Message-ID")[0]);
        assertEquals("Trip", delivered.getSubject());
        store.close();
        MailTimeMessageMeta saved = db().getMessage("<out1@test>", OWNER);
        assertNotNull(db().getThread(saved.mThreadId, OWNER));
        assertEquals(1, db().getContact(ALICE, OWNER).isImportant);
    }

    @Test
    public void sendingWithARefusedLoginPostsTheFailure() throws Exception {
        db().saveAccount(account("wrong"));
        CompleteMailTimeMessage outgoing = composed("<out2@test>", "Trip");

        SendEmailIntentService.startSendEmail(context, OWNER, outgoing, new ArrayList<String>(), "Sent");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(SendEmailIntentService.class, started).create().handleIntent();

        assertNotNull(events.await(BackgroundSendFailureTracker.class, 0));
        assertEquals(0, server.count(ALICE, PASSWORD, "INBOX"));
    }

    @Test
    public void seenMoveAndDeleteReachTheServer() throws Exception {
        server.append(OWNER, PASSWORD, "INBOX", false,
                mail(ALICE, OWNER, "One", "<s1@test>", null, 1000L),
                mail(ALICE, OWNER, "Two", "<s2@test>", null, 2000L),
                mail(ALICE, OWNER, "Three", "<s3@test>", null, 3000L));
        MailAccountBase account = firstSync();
        long uid1 = db().getMessage("<s1@test>", OWNER).getFolderUid("INBOX");
        long uid2 = db().getMessage("<s2@test>", OWNER).getFolderUid("INBOX");
        long uid3 = db().getMessage("<s3@test>", OWNER).getFolderUid("INBOX");
        final List<String> completed = new ArrayList<>();
        OperationCallback callback = new OperationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                completed.add("done");
            }
        };

        account.refreshImap();
        account.imap.setMessageSeen(1, uid1, "INBOX");
        account.imap.moveMessage("Archive", "INBOX", uid2, callback);
        account.imap.deleteMessage("INBOX", uid3, callback);
        account.imap.refreshSmtp();

        assertEquals(2, completed.size());
        assertEquals(1, server.count(OWNER, PASSWORD, "INBOX"));
        assertEquals(1, server.count(OWNER, PASSWORD, "Archive"));
        assertEquals(1, server.count(OWNER, PASSWORD, "Trash"));
        Store store = server.openStore(OWNER, PASSWORD);
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        assertTrue(inbox.getMessage(1).isSet(Flags.Flag.SEEN));
        store.close();
    }

    /** A message as ThreadDetailActivity composes it for a new thread with Alice. */
    private CompleteMailTimeMessage composed(String messageId, String subject) throws Exception {
        List<MailTimeContact> from = new ArrayList<>();
        from.add(account("x").toContact());
        List<MailTimeContact> to = new ArrayList<>();
        to.add(new MailTimeContact("Alice", ALICE, OWNER, 0, 0, 0, 1, false, ""));
        EnvelopeContacts envelope = new EnvelopeContacts(from, to, new ArrayList<MailTimeContact>(), new ArrayList<MailTimeContact>());
        MailTimeMessageMeta meta = new MailTimeMessageMeta(subject, System.currentTimeMillis(), "", messageId, "-1,Sent;",
                envelope.formatContacts("TO", false), envelope.formatContacts("FROM", false),
                envelope.formatContacts("CC", false), envelope.formatContacts("BCC", false), OWNER, 1, db());
        meta.isPending = true;
        meta.mThreadId = 0;
        return new CompleteMailTimeMessage(meta, "<p>Shall we go?</p>", "Shall we go?", "Shall we go?", "text/html",
                new ArrayList<MailTimeFile>());
    }
}
