/*
 * Turns a JavaMail Message into a parcelable record holding the chosen body, its content type, a
 * plain-text visible body, a summary of at most 100 characters and metadata for each attachment
 * part. The parsing constructor walks the MIME tree twice: collectTextParts picks the body and
 * collectAttachments lists attachments. saveToDatabase then writes these into the existing
 * messages row matched by message id and owner email and marks the body as loaded. saveAttachment
 * walks a part tree again to stream one matching attachment to a file, while copyStream checks a
 * SyncListener between chunks.
 */
package com.pelmezo.android.litecloud.localmodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.html.MessageFactory;
import com.pelmezo.html.dom.HtmlToText;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;

public class CompleteMailTimeMessage implements Parcelable {
    public final MailTimeMessageMeta meta;
    public final String mailBody;
    public final String summary;
    public final String visibleBody;
    /**
     * Content type string of the chosen part as getContentType returns it, so it may carry
     * parameters such as a charset.
     */
    private final String bodyType;
    public static final int SUMMARY_LENGTH = 100;
    /**
     * Holds metadata only, never part contents; it is public and reassignable, and may be null
     * when built from a Parcel or the field constructor.
     */
    public List<MailTimeFile> mAttachments;

    /**
     * Stores every value as given; unlike the Message constructor it derives nothing, so summary
     * need not match visibleBody.
     */
    public CompleteMailTimeMessage(MailTimeMessageMeta meta, String mailBody, String summary, String visibleBody, String bodyType, List<MailTimeFile> attatchments) {
        this.meta = meta;
        this.mailBody = mailBody;
        this.summary = summary;
        this.visibleBody = visibleBody;
        this.bodyType = bodyType;
        this.mAttachments = attatchments;
    }

    /**
     * Throws MessagingException for both MIME and I/O failures, wrapping any IOException so
     * callers handle one type.
     */
    public CompleteMailTimeMessage(MailTimeMessageMeta meta, @NonNull Message message) throws MessagingException {
        this.meta = meta;
        String _bodyType = "text/plain";
        String _mailBody = "";

        try {
            List<Part> texts = new ArrayList<>();

            // Only rfc822 and multipart messages are searched for text parts; texts comes back in
            // depth-first document order.
            if (message.isMimeType("message/rfc822") || message.isMimeType("multipart/*")) {
                CompleteMailTimeMessage.collectTextParts(message, texts);
                boolean htmlFound = false;
                // The loop never breaks, so the last HTML part wins: for parts [text/plain,
                // text/html A, text/html B] the body is B.
                for (Part text : texts) {
                    if (text.isMimeType("text/html")) {
                        _bodyType = text.getContentType();
                        _mailBody = text.getContent().toString();
                        htmlFound = true;
                    }
                }

                // Without HTML, the first text part in document order is used, e.g. the text/plain
                // of a multipart/alternative that has no HTML part.
                if (!htmlFound) {
                    if (texts.size() > 0) {
                        _bodyType = texts.get(0).getContentType();
                        _mailBody = texts.get(0).getContent().toString();
                    } else {
                        _bodyType = "text/plain";
                        _mailBody = "";
                    }
                }
            }
            else if (message.isMimeType("text/*")){
                _bodyType = message.getContentType();
                _mailBody = message.getContent().toString();
            }
            else {
                // Any other single-part type keeps its content type but gets an empty body.
                _bodyType = message.getContentType();
                _mailBody = "";
            }
        } catch (IOException e) {
            throw new MessagingException(e.getMessage(), e);
        }

        final List<MailTimeFile> attachments = new ArrayList<>();

        try {
            // Attachments are gathered from the whole message tree, independent of which part
            // became the body.
            CompleteMailTimeMessage.collectAttachments(message, attachments);
        } catch (IOException e) {
            throw new MessagingException(e.getMessage(), e);
        }

        this.mAttachments = attachments;

        final List<MailTimeMessageMeta> metas = new ArrayList<>();
        metas.add(meta);

        // The body goes through HtmlToText even when it is plain text, then through
        // MessageFactory.parse, and is trimmed; the summary below cuts it at SUMMARY_LENGTH chars,
        // so a 250-char visible body gives a 100-char summary and a 40-char one is kept whole.
        this.visibleBody = MessageFactory.parse(HtmlToText.toPlainText(_mailBody)).getText().trim();
        // 只取前100个字符作为摘要
        this.summary = this.visibleBody.length() > SUMMARY_LENGTH ?
                this.visibleBody.substring(0, SUMMARY_LENGTH) :
                this.visibleBody;
        this.bodyType = _bodyType;
        this.mailBody = _mailBody;
    }

    /**
     * Only updates rows that already exist: each of the four steps runs an UPDATE on messages
     * matched by message_id and message_owner_email and is skipped when either is empty, so
     * nothing is inserted there. mAttachments must be non-null, and an empty list skips step 2.
     */
    public final void saveToDatabase(Context context) {
        // 1.将摘要和邮件内容存入messages表中
        MailTimeDatabaseHelper summaryHelper = MailTimeDatabaseHelper.getInstance(context);
        String summaryMessageId = meta.mMessageId;
        String summaryOwnerEmail = meta.mOwnerEmail;
        if (!TextUtils.isEmpty(summaryMessageId) && !TextUtils.isEmpty(summaryOwnerEmail)) {
            SQLiteDatabase db = summaryHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("message_visible_body", this.visibleBody);
            values.put("message_summary", this.summary);
            // Writes the derived visible body and summary; an id and email pair matching no row
            // changes nothing.
            db.update("messages", values, "message_id = ? AND message_owner_email = ?",
                    new String[]{summaryMessageId, summaryOwnerEmail});
        }
        MailTimeDatabaseHelper bodyHelper = MailTimeDatabaseHelper.getInstance(context);
        String bodyMessageId = meta.mMessageId;
        String bodyOwnerEmail = meta.mOwnerEmail;
        if (!TextUtils.isEmpty(bodyMessageId) && !TextUtils.isEmpty(bodyOwnerEmail)) {
            SQLiteDatabase db = bodyHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("message_body", this.mailBody);
            values.put("message_body_type", this.bodyType);
            db.update("messages", values, "message_id = ? AND message_owner_email = ?",
                    new String[]{bodyMessageId, bodyOwnerEmail});
        }
        // 2.将附件信息储存到attachments表中
        if (mAttachments.size() > 0) {
            // saveAttachments gets only the message id and runs before the email check below, so
            // it is called even when the owner email is empty.
            MailTimeDatabaseHelper.getInstance(context).saveAttachments(mAttachments, meta.mMessageId);
            MailTimeDatabaseHelper attachmentHelper = MailTimeDatabaseHelper.getInstance(context);
            String attachmentMessageId = meta.mMessageId;
            String attachmentOwnerEmail = meta.mOwnerEmail;
            if (!TextUtils.isEmpty(attachmentMessageId) && !TextUtils.isEmpty(attachmentOwnerEmail)) {
                SQLiteDatabase db = attachmentHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // The flag is set to 1 only when at least one attachment was collected; it is
                // never cleared here.
                values.put("message_has_attachment", Integer.valueOf(1));
                db.update("messages", values, "message_id = ? AND message_owner_email = ?",
                        new String[]{attachmentMessageId, attachmentOwnerEmail});
            }
        }
        // 3.标记邮件已经下载
        MailTimeDatabaseHelper loadedHelper = MailTimeDatabaseHelper.getInstance(context);
        String loadedMessageId = meta.mMessageId;
        String loadedOwnerEmail = meta.mOwnerEmail;
        if (!TextUtils.isEmpty(loadedMessageId) && !TextUtils.isEmpty(loadedOwnerEmail)) {
            SQLiteDatabase db = loadedHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The loaded flag is written last, after body, summary and attachments have been
            // saved.
            values.put("message_body_load", Integer.valueOf(1));
            db.update("messages", values, "message_id = ? AND message_owner_email = ?",
                    new String[]{loadedMessageId, loadedOwnerEmail});
        }
    }

    // region Parcelable
    protected CompleteMailTimeMessage(@NonNull Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them: meta, body, summary,
        // visible body, body type, attachments; changing one side requires the same change on the
        // other.
        this.meta = in.readParcelable(MailTimeMessageMeta.class.getClassLoader());
        this.mailBody = in.readString();
        this.summary = in.readString();
        this.visibleBody = in.readString();
        this.bodyType = in.readString();
        this.mAttachments = in.createTypedArrayList(MailTimeFile.CREATOR);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeParcelable(this.meta, flags);
        dest.writeString(this.mailBody);
        dest.writeString(this.summary);
        dest.writeString(this.visibleBody);
        dest.writeString(this.bodyType);
        // A null list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.mAttachments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR field to rebuild
     * instances.
     */
    public static final Creator<CompleteMailTimeMessage> CREATOR = new CompleteMailTimeMessageCreator();

    private boolean hasAttachments() {
        return this.mAttachments != null && this.mAttachments.size() != 0;
    }
    // endregion

    //getters
    private MailTimeMessageMeta getMeta() {
        return meta;
    }

    private String getMailBody() {
        return mailBody;
    }

    private String getSummary() {
        return summary;
    }

    private String getVisibleBody() {
        return visibleBody;
    }

    /**
     * Escapes HTML special characters, then turns each \n into <br>; e.g. "a<b\nc" becomes
     * "a&lt;b<br>c", and a null body gives "".
     */
    public final String getVisibleBodyHtml(){
        if(this.visibleBody != null) return TextUtils.htmlEncode(this.visibleBody).replaceAll("\n", "<br>");
        else return "";
    }

    private String getBodyType() {
        return bodyType;
    }

    private List<MailTimeFile> getAttachments() {
        return mAttachments;
    }

    private void setAttachments(List<MailTimeFile> attachments){
        this.mAttachments = attachments;
    }

    /**
     * Walks the part tree depth-first and writes each attachment part whose name and size match
     * mailTimeFile to savePath; inline parts and a null part are ignored. Every match opens
     * savePath anew, so with several matches the last one written remains.
     */
    public static void saveAttachment(@Nullable Part part, @NonNull MailTimeFile mailTimeFile, @NonNull String savePath, SyncListener syncListener) throws MessagingException, IOException {
        if (null != part) {
            if (part instanceof MimeBodyPart && !part.isMimeType("multipart/*")) {
                String contentId = ((MimeBodyPart) part).getContentID();

                if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
                    // A match needs both names non-null, the stored name containing the part's
                    // name, and equal sizes: stored "1_report.pdf" with contentSize 2048 matches a
                    // part "report.pdf" of size 2048, but not one of size 2047.
                    if (!(mailTimeFile.fileName != null &&
                            part.getFileName() != null &&
                            mailTimeFile.fileName.contains(part.getFileName()) &&
                            mailTimeFile.contentSize == part.getSize())) {
                        return;
                    }
                    InputStream ins = part.getInputStream();
                    OutputStream ous = null;
                    try {
                        ous = new FileOutputStream(savePath);
                        copyStream(ins, ous, savePath, syncListener);
                    } finally {
                        ins.close();
                        if (ous != null) {
                            ous.close();
                        }
                    }
                } else if (Part.INLINE.equalsIgnoreCase(part.getDisposition())) {
                    //文字中的图片
                }
            } else if (part.isMimeType("multipart/*")) {
                Multipart mp2 = (Multipart) part.getContent();
                int count = mp2.getCount();

                for (int i = 0; i < count; ++i) {
                    BodyPart bodyPart = mp2.getBodyPart(i);
                    saveAttachment(bodyPart, mailTimeFile, savePath, syncListener);
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks. Copying goes on only while syncListener is null or its isRunning
     * returns false; once isRunning returns true, onSyncStateChanged gets savePath, both streams
     * are closed and the partial file stays.
     */
    private static void copyStream(@NonNull InputStream inStream, @Nullable OutputStream outStream, String savePath, @Nullable SyncListener syncListener) throws IOException {
        byte[] buffer = new byte[1024];
        int len;

        while ((len = inStream.read(buffer)) != -1) {
            if (syncListener == null || !syncListener.isRunning()) {
                outStream.write(buffer, 0, len);

            } else {
                // stopped early: report the interruption instead of completion
                syncListener.onSyncStateChanged(savePath);
                outStream.close();
                inStream.close();
                return;
            }
        }

        outStream.close();
        inStream.close();

        // Reached only after a copy that ran to the end of the input, since a stopped copy
        // returned earlier.
        if (syncListener != null) {
            syncListener.onFolderChanged(savePath);
        }
    }

    private static void collectTextParts(@NonNull Part part, @NonNull List<Part> mAttachments) throws MessagingException, IOException {
        while (true) {
            if (part.isMimeType("text/*")) {
                mAttachments.add(part);
                return;
            }

            if (part.isMimeType("multipart/*")) {
                Multipart mp1 = (Multipart) part.getContent();
                int count = mp1.getCount();

                for (int i = 0; i < count; i++) {
                    BodyPart bodyPart = mp1.getBodyPart(i);
                    collectTextParts(bodyPart, mAttachments);
                }

                return;
            }
            if (part.isMimeType("message/rfc822")) {
                // A nested message is unwrapped by looping on its content instead of recursing, so
                // the checks above run on the inner message.
                part = (Part) part.getContent();
                continue;
            }
            if (part.getContent() instanceof String)
                mAttachments.add(part);
            return;
        }
    }

    /**
     * Records one MailTimeFile per non-multipart MIME body part whose disposition is attachment in
     * any letter case, recursing into multiparts. A nested message/rfc822 attachment is recorded
     * as one file rather than entered, and a Message that is not a MimeBodyPart yields nothing
     * unless it is multipart.
     */
    private static void collectAttachments(Part part, @NonNull List<MailTimeFile> attachments) throws MessagingException, IOException {
        if (part instanceof MimeBodyPart && !part.isMimeType("multipart/*")) {
            String contentType = part.getContentType();
            String contentId = ((MimeBodyPart) part).getContentID();
            // getSize returns -1 when the size cannot be determined, and that -1 is stored as is.
            int size = part.getSize();
            String fileName = part.getFileName();

            if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
                attachments.add(new MailTimeFile(
                        contentType, size, fileName, ""
                ));
            } else if (Part.INLINE.equalsIgnoreCase(part.getDisposition())) {
                //文字中的图片

            }
        } else if (part.isMimeType("multipart/*")) {
            Multipart mpart = (Multipart) part.getContent();
            int mpartCount = mpart.getCount();

            for (int i = 0; i < mpartCount; i++) {
                CompleteMailTimeMessage.collectAttachments(mpart.getBodyPart(i), attachments);
            }
        }
    }
}
