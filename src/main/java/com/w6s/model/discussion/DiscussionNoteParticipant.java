package com.w6s.model.discussion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Who wrote an entry of a discussion note.
 */
public class DiscussionNoteParticipant implements Serializable {

    @SerializedName("user_id")
    public String userId = "";

    @SerializedName("domain_id")
    public String domainId = "";

    @SerializedName("name")
    public String userName = "";
}
