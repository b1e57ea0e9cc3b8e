package com.selnotro.atwork.infrastructure.newmessage.model;

/**
 * Whether a TFA message has been checked (read after verification); stored on the message as
 * its int value.
 */
public enum CheckStatus {

    UNCHECK(0),

    CHECK(1);

    private final int value;

    CheckStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
