/*
 * Groups a thread's display values (subject, receive date, message count, owner email, thread id,
 * attachment flag, summary and a chat flag) with the MailTimeMessageMeta they belong to. Every
 * field is public and mutable and holds Java's default (null, 0 or false) until a caller sets it.
 */
package com.pelmezo.android.litecloud.localmodel;

/**
 * Mutable flat record of a thread's fields alongside a meta. Nothing keeps subject, receiveDate,
 * messageCount, ownerEmail, attachmentFlag or summary in step with the meta, so updates to one
 * must be made to the other by hand.
 */
public final class MessageRecord {
    public String subject;
    /**
     * Same long type as MailTimeMessageMeta.mReceiveDate, so it can be copied across without
     * conversion.
     */
    public long receiveDate;
    public int messageCount;
    public String ownerEmail;
    /**
     * An int, while MailTimeMessageMeta.mThreadId is a long, so copying from the meta needs a
     * narrowing cast.
     */
    public int threadId;
    /**
     * 1 when the thread's last message has attachments, else 0.
     */
    public int attachmentFlag;
    /**
     * May be null until assigned; none of the other fields here read through it.
     */
    public MailTimeMessageMeta meta;
    /**
     * No method here builds the summary from the meta or its messages.
     */
    public String summary;
    /**
     * False until set; nothing here derives it from the meta.
     */
    public boolean chat;

    @SuppressWarnings("unused")
    private boolean isChat() {
        return chat;
    }

    @SuppressWarnings("unused")
    private void setChat(boolean chat) {
        this.chat = chat;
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
    private long getReceiveDate() {
        return receiveDate;
    }

    @SuppressWarnings("unused")
    private void setReceiveDate(long receiveDate) {
        this.receiveDate = receiveDate;
    }

    @SuppressWarnings("unused")
    private int getMessageCount() {
        return messageCount;
    }

    @SuppressWarnings("unused")
    private void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    @SuppressWarnings("unused")
    private String getOwnerEmail() {
        return ownerEmail;
    }

    @SuppressWarnings("unused")
    private void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    @SuppressWarnings("unused")
    private int getThreadId() {
        return threadId;
    }

    @SuppressWarnings("unused")
    private void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    @SuppressWarnings("unused")
    private int getAttachmentFlag() {
        return attachmentFlag;
    }

    @SuppressWarnings("unused")
    private void setAttachmentFlag(int attachmentFlag) {
        this.attachmentFlag = attachmentFlag;
    }

    @SuppressWarnings("unused")
    private MailTimeMessageMeta getMeta() {
        return meta;
    }

    @SuppressWarnings("unused")
    private void setMeta(MailTimeMessageMeta meta) {
        this.meta = meta;
    }

    @SuppressWarnings("unused")
    private String getSummary() {
        return summary;
    }

    @SuppressWarnings("unused")
    private void setSummary(String summary) {
        this.summary = summary;
    }
}
