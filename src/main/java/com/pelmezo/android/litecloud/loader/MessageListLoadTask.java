/*
 * Drives body downloads for a batch of javax.mail messages from one Folder. The messages and metas
 * lists are parallel: the meta at a message's index describes that message. Each pair whose meta
 * is missing from the database or whose body-load value is 0 goes to submitMessageLoad on the
 * MessagingController singleton along with a fresh pool. The pool is then shut down and awaited
 * before the folder is closed.
 */
package com.pelmezo.android.litecloud.loader;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

final class MessageListLoadTask implements Runnable {
    final MessagingController loader;
    final Folder folder;
    final List messages;
    final List metas;

    MessageListLoadTask(MessagingController loader, Folder folder, List messages, List metas) {
        this.loader = loader;
        this.folder = folder;
        this.messages = messages;
        this.metas = metas;
    }

    // Downloads the bodies of messages that are missing or not yet loaded, then closes the folder.
    @Override
    public final void run() {

        MessagingController controller = loader;
        Folder folder = this.folder;
        List messages = this.messages;
        List metas = this.metas;

        MailTimeMessageMeta meta;

        DownloadThreadFactory factory = new DownloadThreadFactory(controller);
        // Created on each run with four threads from DownloadThreadFactory, so at most four of its
        // tasks execute at once.
        ExecutorService service = Executors.newFixedThreadPool(4, factory);

        for(Object message : messages) {
            // indexOf rescans from the start, so n messages cost n(n+1)/2 equality checks, 5050
            // for 100. A message equal to an earlier one gets that earlier message's meta, and a
            // metas list shorter than messages throws IndexOutOfBoundsException.
            meta = (MailTimeMessageMeta) metas.get(messages.indexOf(message));
            MailTimeMessageMeta temp = MailTimeDatabaseHelper.getInstance(MailTimeApplication.getInstance().getApplicationContext()).getMessage(meta.mMessageId, meta.mOwnerEmail);
            final String tag = MailTimeApplication.logTag;
            new StringBuilder("loading message: ").append(meta.mSubject);

            if (temp == null) {
                controller = MessagingController.getInstance(MailTimeApplication.getInstance().getApplicationContext());
                controller.submitMessageLoad(service, meta, (Message) message);
            } else if (MailTimeDatabaseHelper.getInstance(MailTimeApplication.getInstance().getApplicationContext()).getMessageBodyLoad(meta.mMessageId, meta.mOwnerEmail) == 0) {
                controller = MessagingController.getInstance(MailTimeApplication.getInstance().getApplicationContext());
                controller.submitMessageLoad(service, meta, (Message) message);
            }
        }

        service.shutdown();

        try {
            // Long.MAX_VALUE nanoseconds is about 292 years, so in effect this waits for every
            // task. An interrupt ends the wait early, and the folder is then closed while
            // downloads may still run.
            service.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            if(MailTimeApplication.debug) {
                final String tag = MailTimeApplication.logTag;
            }
            // javax.mail cannot fetch content from a closed folder, so closing must follow the
            // wait; false leaves deleted messages unexpunged.
            if(folder.isOpen())
                folder.close(false);
        } catch (MessagingException e) {
            e.printStackTrace();
        }

    }
}
