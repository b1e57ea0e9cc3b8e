package com.selnotro.atwork.infrastructure.model.file;

import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;

import java.util.HashMap;

/**
 * A file shown with its download state (a chat file, an attachment...): what the file screens
 * read and update while downloading and opening it.
 */
public interface FileStatusInfo extends Parcelable {

    /** Identifies the file among downloads. */
    String getKeyId();

    String getName();

    String getPath();

    void setPath(String path);

    long getSize();

    void setSize(long size);

    FileStatus getFileStatus();

    void setFileStatus(FileStatus fileStatus);

    String getMediaId();

    int getProgress();

    void setProgress(int progress);

    FileData.FileType getFileType();

    /** Whether to show a watermark over the file; null leaves it to the settings. */
    Boolean commandWatermark();

    /** Who the file came from. */
    String getAttachmentAuthorId();

    default boolean needAutoDownload() {
        return false;
    }

    default boolean needActionMore() {
        return true;
    }

    /** Whether the chat file rules (expiry, forwarding...) apply. */
    default boolean needW6sChatFileBehavior() {
        return false;
    }

    /** Extra http headers for downloading the file. */
    default HashMap<String, String> header() {
        return null;
    }

    default boolean isImgType() {
        FileData.FileType type = getFileType();
        return FileData.FileType.File_Image == type || FileData.FileType.File_Gif == type;
    }
}
