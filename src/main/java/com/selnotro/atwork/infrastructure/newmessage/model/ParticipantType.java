/*
 * Converts participant kinds between constants and wire text. stringValue writes the text,
 * fromStringValue reads it back without ever returning null, and isFederation groups the two
 * federated kinds.
 */
package com.selnotro.atwork.infrastructure.newmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * Who sends or receives a message. Travels in JSON as its string value ("USER", "DISCUSSION", ...).
 */
public enum ParticipantType {

    @SerializedName("USER")
    User("USER"),

    @SerializedName("DISCUSSION")
    Discussion("DISCUSSION"),

    @SerializedName("APP")
    App("APP"),

    @SerializedName("BOT")
    Bot("BOT"),

    @SerializedName("CHANNEL")
    Channel("CHANNEL"),

    @SerializedName("ANONYMITY")
    Anonymity("ANONYMITY"),

    @SerializedName("WEBHOOK")
    Webhook("WEBHOOK"),

    @SerializedName("FEDERATION_USER")
    FederationUser("FEDERATION_USER"),

    @SerializedName("FEDERATION_DISCUSSION")
    FederationDiscussion("FEDERATION_DISCUSSION"),

    @SerializedName("SYSTEM")
    System("SYSTEM"),

    @SerializedName("UNKNOWN")
    Unknown("UNKNOWN");

    /**
     * The wire name, kept equal to the SerializedName so Gson and fromStringValue agree.
     */
    private final String mValue;

    ParticipantType(String value) {
        mValue = value;
    }

    public String stringValue() {
        return mValue;
    }

    /**
     * Case-insensitive; null or an unknown value gives Unknown.
     */
    public static ParticipantType fromStringValue(String value) {
        if (value == null) {
            return Unknown;
        }
        // Either the wire text or the constant name matches, ignoring case: "federation_user"
        // matches FederationUser by value and "federationuser" matches it by name.
        for (ParticipantType type : values()) {
            if (type.mValue.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        // Unmatched text, such as "group", gives Unknown.
        return Unknown;
    }

    /**
     * True only for FederationUser and FederationDiscussion.
     */
    public boolean isFederation() {
        return this == FederationUser || this == FederationDiscussion;
    }
}
