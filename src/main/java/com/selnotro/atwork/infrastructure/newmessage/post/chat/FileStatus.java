package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/**
 * Transfer state of a message's file on this device. Stored and parcelled by name.
 */
public enum FileStatus {

    NOT_DOWNLOAD,

    DOWNLOADING,

    DOWNLOADED,

    DOWNLOAD_FAIL,

    DOWNLOAD_PAUSE,

    SENDING,

    SENDED,

    SEND_FAIL,

    SEND_CANCEL,

    EXPIRED;

    /**
     * An unknown or null name gives NOT_DOWNLOAD.
     */
    public static FileStatus fromName(String name) {
        if (name != null) {
            for (FileStatus status : values()) {
                if (status.name().equalsIgnoreCase(name)) {
                    return status;
                }
            }
        }
        return NOT_DOWNLOAD;
    }
}
