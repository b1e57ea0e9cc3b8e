/*
 * Converts a message's sending origin to and from its wire text.
 */
package com.selnotro.atwork.infrastructure.newmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * How a chat message was sent: plainly, behind two-factor verification, or classified.
 */
public enum OriginType {

    @SerializedName("NORMAL")
    NORMAL("NORMAL"),

    @SerializedName("TFA")
    TFA("TFA"),

    @SerializedName("CLASSIFIED")
    CLASSIFIED("CLASSIFIED");

    private final String mValue;

    OriginType(String value) {
        mValue = value;
    }

    public String stringValue() {
        return mValue;
    }

    /**
     * Matches ignoring case, and equalsIgnoreCase returns false for null, so null or unknown text
     * falls through to NORMAL: "tfa" gives TFA, but "secret" gives NORMAL.
     */
    public static OriginType fromStringValue(String value) {
        for (OriginType type : values()) {
            if (type.mValue.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return NORMAL;
    }
}
