/*
 * Names every message body kind and converts between constants and their wire strings. Each
 * constant's SerializedName and stored value are the same text, so Gson and the hand-written
 * parsing in fromStringValue read and write identical names. stringValue gives that text when a
 * map is built by hand. Parsing never yields null and falls back to Unknown.
 */
package com.selnotro.atwork.infrastructure.newmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * The kind of body a chat message carries. Travels in JSON as its string value ("TEXT", ...).
 */
public enum BodyType {

    @SerializedName("TEXT")
    Text("TEXT"),

    @SerializedName("IMAGE")
    Image("IMAGE"),

    @SerializedName("VOICE")
    Voice("VOICE"),

    @SerializedName("FILE")
    File("FILE"),

    @SerializedName("VIDEO")
    Video("VIDEO"),

    @SerializedName("MICRO_VIDEO")
    MicroVideo("MICRO_VIDEO"),

    @SerializedName("SHARE")
    Share("SHARE"),

    @SerializedName("ARTICLE")
    Article("ARTICLE"),

    @SerializedName("STICKER")
    Sticker("STICKER"),

    @SerializedName("MULTIPART")
    Multipart("MULTIPART"),

    @SerializedName("RICH_TEXT")
    RichText("RICH_TEXT"),

    @SerializedName("QUOTED")
    Quoted("QUOTED"),

    @SerializedName("TEMPLATE")
    Template("TEMPLATE"),

    @SerializedName("MEETING")
    Meeting("MEETING"),

    @SerializedName("RED_ENVELOPE")
    RedEnvelope("RED_ENVELOPE"),

    @SerializedName("DOC")
    Doc("DOC"),

    @SerializedName("DOC_UPDATE")
    DocUpdate("DOC_UPDATE"),

    @SerializedName("TASK")
    Task("TASK"),

    @SerializedName("STREAMING")
    Streaming("STREAMING"),

    @SerializedName("TFA")
    Tfa("TFA"),

    @SerializedName("CLASSIFIED")
    Classified("CLASSIFIED"),

    @SerializedName("ANNO_IMAGE")
    AnnoImage("ANNO_IMAGE"),

    @SerializedName("ANNO_FILE")
    AnnoFile("ANNO_FILE"),

    @SerializedName("CALENDAR")
    Calendar("CALENDAR"),

    @SerializedName("SCHEDULE")
    Schedule("SCHEDULE"),

    @SerializedName("DISCUSSION_NOTICE")
    DiscussionNotice("DISCUSSION_NOTICE"),

    @SerializedName("DISCUSSION_NOTE")
    DiscussionNote("DISCUSSION_NOTE"),

    @SerializedName("REACTION")
    Reaction("REACTION"),

    @SerializedName("SYSTEM")
    System("SYSTEM"),

    @SerializedName("UNKNOWN")
    Unknown("UNKNOWN");

    /**
     * The wire name, which must stay equal to the constant's SerializedName or Gson and
     * fromStringValue would disagree.
     */
    private final String mValue;

    BodyType(String value) {
        mValue = value;
    }

    public String stringValue() {
        return mValue;
    }

    /**
     * Case-insensitive; "NOTICE" is the server's name for a discussion notice. Null or an unknown
     * value gives Unknown.
     */
    public static BodyType fromStringValue(String value) {
        if (value == null) {
            return Unknown;
        }
        // No constant carries "NOTICE", so it is caught before the loop; "notice" also maps to
        // DiscussionNotice.
        if ("NOTICE".equalsIgnoreCase(value)) {
            return DiscussionNotice;
        }
        // Either the wire text or the Java constant name matches, ignoring case: "micro_video"
        // matches MicroVideo by value and "microvideo" matches it by name.
        for (BodyType type : values()) {
            if (type.mValue.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        // Unrecognised text gives Unknown rather than null, so callers can switch on the result
        // directly.
        return Unknown;
    }
}
