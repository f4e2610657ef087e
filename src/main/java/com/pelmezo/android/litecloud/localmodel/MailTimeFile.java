/*
 * Describes a mail attachment: its MIME type, its size, its encoded file name and a stored path,
 * plus a content id built from name and size. It travels as a Parcel. It can also compute where
 * the attachment lives on external storage, using the decoded file name cut down to its last path
 * segment.
 */
package com.pelmezo.android.litecloud.localmodel;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.MailTimeApplication;

import java.io.File;

import javax.mail.internet.MimeUtility;

public class MailTimeFile implements Parcelable {
    private static final String CONTENT_ID_SEPARATOR = "@@@";
    public final String contentId;
    public final String fileName;
    public final String filePath;
    public final int contentSize;
    public final String contentType;

    /**
     * 构造函数
     *
     * @param contentType
     *            内容类型
     * @param contentSize
     *            文件大小
     * @param fileName
     *            文件名
     * @param filePath
     *            文件路径
     */
    public MailTimeFile(String contentType, int contentSize, String fileName,
            String filePath) {
        // Joins name and size with the separator, so "report.pdf" of 2048 bytes gives
        // "report.pdf@@@2048". Two files with the same name and size get the same id.
        this.contentId = fileName + CONTENT_ID_SEPARATOR + contentSize;
        this.contentType = contentType;
        this.contentSize = contentSize;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    /**
     * Reads fields in the order writeToParcel writes them, which is not the declaration order.
     */
    protected MailTimeFile(@NonNull Parcel in) {
        contentId = in.readString();
        contentType = in.readString();
        contentSize = in.readInt();
        fileName = in.readString();
        filePath = in.readString();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(contentId);
        dest.writeString(contentType);
        dest.writeInt(contentSize);
        dest.writeString(fileName);
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MailTimeFile> CREATOR = new Creator<MailTimeFile>() {
        @Override
        public MailTimeFile createFromParcel(@NonNull Parcel in) {
            return new MailTimeFile(in);
        }

        @Override
        public MailTimeFile[] newArray(int size) {
            return new MailTimeFile[size];
        }
    };

    @NonNull
    public final String getLocalFilePath() {
        return Environment.getExternalStorageDirectory() + File.separator + MailTimeApplication.getInstance().getPackageName() + File.separator + lastPathSegment(this.getDecodedFileName());
    }

    /**
     * File.getName keeps only the text after the last separator, so "../x.txt" becomes "x.txt". A
     * bare "." or ".." becomes "_" or "__", so it cannot name the current or parent directory.
     * Null passes through unchanged.
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        String segment = new File(name).getName();
        if (segment.equals(".") || segment.equals("..")) {
            segment = segment.replace('.', '_');
        }
        return segment;
    }

    /**
     * Decodes MIME encoded-word names. On any exception the raw name is returned, and a null name
     * stays null.
     */
    private String getDecodedFileName() {
        String newFileName = fileName;
        try {
            if (fileName != null) {
                newFileName = MimeUtility.decodeText(fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFileName;
    }

    private String getFileName() {
        return fileName;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder("MailTimeFile{");
        sb.append("contentId='").append(contentId).append('\'');
        sb.append(", contentType='").append(contentType).append('\'');
        sb.append(", contentSize=").append(contentSize);
        sb.append('}');
        sb.append("    ");
        return sb.toString();
    }

    private String getContentType() {
        return contentType;
    }

    private int getContentSize() {
        return contentSize;
    }

    private String getContentId() {
        return contentId;
    }

    private String getFilePath() {
        return filePath;
    }
}
