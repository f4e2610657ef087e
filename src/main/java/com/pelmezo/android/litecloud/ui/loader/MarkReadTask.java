/*
 * Updates a message's seen flag on the mail server from a background thread. markRead picks the
 * account that owns the message, makes sure its IMAP connection is up, retrying on failure, and
 * then sets the flag for the message in the named folder. A connection used for an account other
 * than the current one is closed afterwards.
 */
package com.pelmezo.android.litecloud.ui.loader;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

import javax.mail.MessagingException;

/**
 * Sets a message's read flag on the server through its owner's mail account. Does nothing when
 * there is no account.
 */
public final class MarkReadTask extends AsyncTask<Object, Void, Void> {
    /**
     * Identifies the message to setMessageSeen together with folderName.
     */
    long uid;

    String folderName;

    /**
     * Passed unchanged to setMessageSeen as the flag value to apply.
     */
    int readState;

    String ownerEmail;

    @Override
    @Nullable
    protected final Void doInBackground(Object[] contacts) {
        // Always yields null; the task runs only for its effect on the server.
        return this.markRead();
    }

    public MarkReadTask(long uid, String folderName, int readState, String ownerEmail) {
        super();
        this.uid = uid;
        this.folderName = folderName;
        this.readState = readState;
        this.ownerEmail = ownerEmail;
    }

    @Nullable
    private Void markRead() {
        // The account is the message owner's.
        MailAccountBase currentAccount = MailTimeApplication.getInstance().service.getCurrentAccount();
        MailAccountBase mailAccount = MailUtils.ownerAccount(currentAccount, ownerEmail, MailTimeApplication.getInstance());
        if (mailAccount != null) {
            // Up to three connection attempts, with growing pauses in between
            try {
                mailAccount.refreshImap();
            } catch (Exception connectError) {
                // The pauses are 100 ms before the second attempt and 500 ms before the third; an
                // interrupted pause is only printed and the next attempt follows at once.
                connectError.printStackTrace();
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                try {
                    mailAccount.refreshImap();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException ex2) {
                        ex2.printStackTrace();
                    }
                    try {
                        mailAccount.refreshImap();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        // Only the first failure is sent to Crashlytics, with the provider and
                        // network generation in the log line; the message is then left unmarked
                        // and nothing is disconnected.
                        Crashlytics.logException(connectError);
                        Crashlytics.log("mark read:" + mailAccount.getAccount().provider + ":imap engine connecting failed network type:" + MailUtils.getNetworkGeneration(MailTimeApplication.getInstance().getBaseContext()));
                        return null;
                    }
                }
            }
            try {
                mailAccount.imap.setMessageSeen(readState, uid, folderName);
            } catch (MessagingException messagingException) {
                // A failure to set the flag is only printed, and the disconnect check below still
                // runs.
                messagingException.printStackTrace();
            }
            // The current account's connection is left open; a different owner's account is
            // disconnected after this one call.
            if (mailAccount != currentAccount) {
                mailAccount.imap.disconnect();
            }
        }
        return null;
    }
}
