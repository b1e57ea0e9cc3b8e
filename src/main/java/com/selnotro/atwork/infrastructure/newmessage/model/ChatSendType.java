package com.selnotro.atwork.infrastructure.newmessage.model;

/**
 * Whether this device sent the message or received it.
 */
public enum ChatSendType {

    SENDER(0),

    RECEIVER(1);

    private final int mValue;

    ChatSendType(int value) {
        mValue = value;
    }

    public int intValue() {
        return mValue;
    }

    public static ChatSendType fromIntValue(int value) {
        return value == SENDER.mValue ? SENDER : RECEIVER;
    }
}
