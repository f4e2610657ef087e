/*
 * Loads and stores one message's full body if the database shows it has not been loaded yet. run
 * reads the body-load value for the message id and owner email. Only a value of 0 leads to
 * building a CompleteMailTimeMessage from the meta and the javax.mail Message, saving it and
 * posting a MessageWrapper on the default EventBus. Every exception is caught and reported to
 * Crashlytics, so a failure never reaches the executing thread.
 */
package com.pelmezo.android.litecloud.loader;

import de.greenrobot.event.EventBus;

import com.crashlytics.android.Crashlytics;
import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.MessageWrapper;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;

import javax.mail.Message;

final class MessageBodyTask implements Runnable {
    final MessagingController loader;
    final MailTimeMessageMeta meta;
    final Message mailMessage;

    MessageBodyTask(MessagingController loader, MailTimeMessageMeta meta, Message mailMessage) {
        this.loader = loader;
        this.meta = meta;
        this.mailMessage = mailMessage;
    }

    @Override
    public final void run() {
        try {

            int messageBodyLoad = MailTimeDatabaseHelper.getInstance(loader.context)
                    .getMessageBodyLoad(this.meta.mMessageId, this.meta.mOwnerEmail);
            if (messageBodyLoad == 0) {
                CompleteMailTimeMessage message = new CompleteMailTimeMessage(this.meta, this.mailMessage);
                // The save has returned before the event is posted, so no subscriber hears of the
                // message earlier.
                message.saveToDatabase(loader.context);

                final String tag = MailTimeApplication.logTag;
                new StringBuilder("downloaded message: ").append(meta.mSubject);


                EventBus.getDefault().post(new MessageWrapper(message));
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.log("load msg body failed!");
            e.printStackTrace();
        }
    }
}
