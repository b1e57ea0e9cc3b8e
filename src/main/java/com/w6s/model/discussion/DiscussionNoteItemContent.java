package com.w6s.model.discussion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a discussion note (a sign-up list), or its example line (type "Example") that
 * shows the expected format.
 */
public class DiscussionNoteItemContent implements Serializable {

    public static final String TYPE_EXAMPLE = "Example";

    @SerializedName("content")
    public String content = "";

    @SerializedName("type")
    public String type = "";

    @SerializedName("participant")
    public DiscussionNoteParticipant participant = new DiscussionNoteParticipant();

    /**
     * When the entry was written; -1 when not known.
     */
    @SerializedName("create_time")
    public long createTime = -1L;

    public boolean isExampleItem() {
        return TYPE_EXAMPLE.equalsIgnoreCase(type);
    }
}
