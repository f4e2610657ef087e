/*
 * Mutable holder for the parts of an outgoing message: account email, sender, recipient, cc, bcc,
 * subject, body, one attachment path and an int of flags. The fields are package-private, so code
 * in this package reads and sets them directly. Until set they hold Java defaults, null for
 * strings and 0 for flags, and nothing here checks addresses or ties the fields to each other.
 */
package com.pelmezo.android.litecloud.localmodel;

public final class MessageDraft {
    /**
     * Only one path string fits here.
     */
    String attachmentPath;
    /**
     * No bit meanings are defined in this class; the value is 0 until set.
     */
    int flags;
    /**
     * The owning account is kept apart from sender, and nothing here requires the two to match.
     */
    String accountEmail;
    String sender;
    /**
     * recipient, cc and bcc are each a single string, so several addresses must share one string
     * in whatever form the caller writes.
     */
    String recipient;
    String cc;
    String bcc;
    String subject;
    String body;

    @SuppressWarnings("unused")
    private String getAttachmentPath() {
        return attachmentPath;
    }

    @SuppressWarnings("unused")
    private void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    @SuppressWarnings("unused")
    private int getFlags() {
        return flags;
    }

    @SuppressWarnings("unused")
    private void setFlags(int flags) {
        this.flags = flags;
    }

    @SuppressWarnings("unused")
    private String getAccountEmail() {
        return accountEmail;
    }

    @SuppressWarnings("unused")
    private void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    @SuppressWarnings("unused")
    private String getSender() {
        return sender;
    }

    @SuppressWarnings("unused")
    private void setSender(String sender) {
        this.sender = sender;
    }

    @SuppressWarnings("unused")
    private String getRecipient() {
        return recipient;
    }

    @SuppressWarnings("unused")
    private void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    @SuppressWarnings("unused")
    private String getCc() {
        return cc;
    }

    @SuppressWarnings("unused")
    private void setCc(String cc) {
        this.cc = cc;
    }

    @SuppressWarnings("unused")
    private String getBcc() {
        return bcc;
    }

    @SuppressWarnings("unused")
    private void setBcc(String bcc) {
        this.bcc = bcc;
    }

    @SuppressWarnings("unused")
    private String getSubject() {
        return subject;
    }

    @SuppressWarnings("unused")
    private void setSubject(String subject) {
        this.subject = subject;
    }

    @SuppressWarnings("unused")
    private String getBody() {
        return body;
    }

    @SuppressWarnings("unused")
    private void setBody(String body) {
        this.body = body;
    }
}
