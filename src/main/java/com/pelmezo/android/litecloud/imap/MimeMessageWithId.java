/*
 * MimeMessage that keeps a Message-ID chosen by the caller. JavaMail's saveChanges calls
 * updateMessageID, which here writes the stored id instead of generating a new one.
 */
package com.pelmezo.android.litecloud.imap;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public final class MimeMessageWithId extends MimeMessage {

    private String messageId;

    public MimeMessageWithId(Session session, String messageId){
        super(session);
        this.messageId = messageId;
    }

    @Override
    protected final void updateMessageID() throws MessagingException {
        // setHeader replaces any Message-ID already present, so the message ends up with exactly
        // this one value.
        setHeader("Message-ID", messageId);
    }
}
