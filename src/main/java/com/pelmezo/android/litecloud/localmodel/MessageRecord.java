package com.pelmezo.android.litecloud.localmodel;

/**
 * Mutable flat record of message fields alongside a meta. Nothing keeps subject, receiveDate,
 * seenFlag, reference, threadId or ownerEmail in step with the meta, so updates to one must be
 * made to the other by hand.
 */
public final class MessageRecord {
    public String subject;
    public long receiveDate;
    public int seenFlag;
    public String reference;
    public int attachmentCount;
    /**
     * Held as an int, while MailTimeMessageMeta keeps its thread id as a long.
     */
    public int threadId;
    public MailTimeMessageMeta meta;
    public String ownerEmail;
    /**
     * Defaults to false until set.
     */
    public boolean pending;

    @SuppressWarnings("unused")
    private boolean isPending() {
        return pending;
    }

    @SuppressWarnings("unused")
    private void setPending(boolean pending) {
        this.pending = pending;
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
    private int getSeenFlag() {
        return seenFlag;
    }

    @SuppressWarnings("unused")
    private void setSeenFlag(int seenFlag) {
        this.seenFlag = seenFlag;
    }

    @SuppressWarnings("unused")
    private String getReference() {
        return reference;
    }

    @SuppressWarnings("unused")
    private void setReference(String reference) {
        this.reference = reference;
    }

    @SuppressWarnings("unused")
    private int getAttachmentCount() {
        return attachmentCount;
    }

    @SuppressWarnings("unused")
    private void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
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
    private MailTimeMessageMeta getMeta() {
        return meta;
    }

    @SuppressWarnings("unused")
    private void setMeta(MailTimeMessageMeta meta) {
        this.meta = meta;
    }

    @SuppressWarnings("unused")
    private String getOwnerEmail() {
        return ownerEmail;
    }

    @SuppressWarnings("unused")
    private void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }
}
