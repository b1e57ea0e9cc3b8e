/*
 * Maps a received message's read state to and from its stored int.
 */
package com.selnotro.atwork.infrastructure.newmessage.model;

/**
 * Read state of a received message.
 */
public enum ReadStatus {

    Unread(0),

    LocalRead(1),

    AbsolutelyRead(2);

    private final int mValue;

    ReadStatus(int value) {
        mValue = value;
    }

    public int intValue() {
        return mValue;
    }

    public static ReadStatus fromIntValue(int value) {
        for (ReadStatus status : values()) {
            if (status.mValue == value) {
                return status;
            }
        }
        // Unlisted ints, for example 5, read back as Unread.
        return Unread;
    }

    /**
     * Both LocalRead and AbsolutelyRead count as read.
     */
    public boolean isRead() {
        return this != Unread;
    }
}
