/*
 * Tracks a schedule's attachment from upload through download: the factory methods set up a file
 * about to be sent, callers update its path, size, status and progress through the FileStatusInfo
 * setters, and the SchedulesMediaFollow getters expose the same state for display. Fields from the
 * server sit beside local ones, and the Parcel constructor and writeToParcel carry both in one
 * fixed order.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

/**
 * A file attached to a schedule. Its media id, name, size and type come from the server; the
 * key id, local path, status and progress are local (upload and download state).
 */
public class SchedulesAttachmentsData implements SchedulesMediaFollow, FileStatusInfo, Serializable {

    @SerializedName("media_id")
    public String mediaId = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("size")
    public long size = 0;

    /** The FileData.FileType name (e.g. "File_Image"). */
    @SerializedName("media_type")
    public String fileType = "";

    /** Local key: the upload message id, or a random one. */
    public String mKeyId = UUID.randomUUID().toString();

    public String mPath = "";

    public FileStatus mFileStatus = FileStatus.NOT_DOWNLOAD;

    public int mProgress = 0;

    /** Local: who attached it (the schedule owner), for file permission checks. */
    public String fileAuthorId = "";

    public SchedulesAttachmentsData() {
    }

    /** An attachment about to be uploaded from a picked file. */
    public static SchedulesAttachmentsData createBingUploadAttachment(FileData fileData) {
        SchedulesAttachmentsData data = new SchedulesAttachmentsData();
        // A null path becomes "", so the new File below and later path reads never see null.
        data.mPath = fileData.filePath == null ? "" : fileData.filePath;
        // Without a title, the name is the last part of the path, e.g. "/sdcard/a/photo.jpg" gives
        // "photo.jpg".
        data.name = !TextUtils.isEmpty(fileData.title) ? fileData.title : new File(data.mPath).getName();
        data.size = fileData.size;
        // An unset or File_Unknown type is replaced by the one FileData.getFileType derives from
        // the name.
        FileData.FileType type = fileData.fileType != null && fileData.fileType != FileData.FileType.File_Unknown
                ? fileData.fileType : FileData.getFileType(data.name);
        // Stored as the enum's toString, which getFileType matches back.
        data.fileType = type.toString();
        // SENDING with progress 0 marks the attachment as waiting to be uploaded.
        data.mFileStatus = FileStatus.SENDING;
        data.mProgress = 0;
        return data;
    }

    /** An attachment about to be uploaded from a local file path (e.g. a photo). */
    public static SchedulesAttachmentsData createBingUploadAttachment(String filePath) {
        return createBingUploadAttachment(FileData.fromPath(filePath));
    }

    protected SchedulesAttachmentsData(Parcel in) {
        mediaId = in.readString();
        name = in.readString();
        size = in.readLong();
        fileType = in.readString();
        mKeyId = in.readString();
        mPath = in.readString();
        int status = in.readInt();
        // A value of -1 is what writeToParcel writes for a null status, so it comes back as
        // NOT_DOWNLOAD; other values are ordinals, which ties the parcel to FileStatus's
        // declaration order.
        mFileStatus = 0 <= status ? FileStatus.values()[status] : FileStatus.NOT_DOWNLOAD;
        mProgress = in.readInt();
        fileAuthorId = in.readString();
    }

    @Override
    public String getKeyId() {
        // Uses the local key and falls back to mediaId only when that key is null or empty.
        return !TextUtils.isEmpty(mKeyId) ? mKeyId : mediaId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public FileStatus getFileStatus() {
        // Never returns null: a missing status reads as NOT_DOWNLOAD, the same as a parcel
        // carrying -1.
        return mFileStatus == null ? FileStatus.NOT_DOWNLOAD : mFileStatus;
    }

    @Override
    public void setFileStatus(FileStatus fileStatus) {
        mFileStatus = fileStatus;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public void setProgress(int progress) {
        mProgress = progress;
    }

    /** The type stored in [fileType], or the one the file name gives. */
    @Override
    public FileData.FileType getFileType() {
        if (!TextUtils.isEmpty(fileType)) {
            for (FileData.FileType type : FileData.FileType.values()) {
                // Accepts either the stored toString form or the enum's getFileType value in any
                // case; the first type that matches wins.
                if (type.toString().equals(fileType) || type.getFileType().equalsIgnoreCase(fileType)) {
                    return type;
                }
            }
        }
        // An empty or unmatched fileType falls back to the type the name gives.
        return FileData.getFileType(name);
    }

    @Override
    public Boolean commandWatermark() {
        return false;
    }

    @Override
    public String getAttachmentAuthorId() {
        // A null author id becomes "", so callers always get a string.
        return fileAuthorId == null ? "" : fileAuthorId;
    }

    @Override
    public String getId() {
        // Shares getKeyId's fallback, so the id and the key are always the same value.
        return getKeyId();
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public FileStatus getStatus() {
        return getFileStatus();
    }

    @Override
    public boolean isImgType() {
        FileData.FileType type = getFileType();
        // Gifs count as images too, so isImgType is true whenever isGifType is.
        return FileData.FileType.File_Image == type || FileData.FileType.File_Gif == type;
    }

    @Override
    public boolean isGifType() {
        return FileData.FileType.File_Gif == getFileType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(fileType);
        dest.writeString(mKeyId);
        dest.writeString(mPath);
        // A null status goes as -1 because it has no ordinal; the Parcel constructor maps that
        // back to NOT_DOWNLOAD.
        dest.writeInt(mFileStatus == null ? -1 : mFileStatus.ordinal());
        dest.writeInt(mProgress);
        dest.writeString(fileAuthorId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchedulesAttachmentsData> CREATOR = new Creator<SchedulesAttachmentsData>() {
        @Override
        public SchedulesAttachmentsData createFromParcel(Parcel in) {
            return new SchedulesAttachmentsData(in);
        }

        @Override
        public SchedulesAttachmentsData[] newArray(int size) {
            return new SchedulesAttachmentsData[size];
        }
    };
}
