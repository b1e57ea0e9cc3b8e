/*
 * Maps a message's sending state to and from the int stored with it.
 */
package com.selnotro.atwork.infrastructure.newmessage.model;

/**
 * Sending state of a chat message on this device.
 */
public enum ChatStatus {

    Sending(0),

    Sended(1),

    Not_Send(2),

    UnDo(3);

    private final int mValue;

    ChatStatus(int value) {
        mValue = value;
    }

    public int intValue() {
        return mValue;
    }

    public static ChatStatus fromIntValue(int value) {
        for (ChatStatus status : values()) {
            if (status.mValue == value) {
                return status;
            }
        }
        // Any unlisted int, for example 7, reads back as Sended rather than null.
        return Sended;
    }
}
