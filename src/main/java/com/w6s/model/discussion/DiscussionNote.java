/*
 * Holds a discussion note as Gson reads it from JSON, and passes it between Android components by
 * writing the whole object into the Parcel as one Serializable. The nested NoteId and Creator, and
 * the listed DiscussionNoteItemContent entries, are Serializable too, so that single value carries
 * the full tree. writeToParcel and CREATOR.createFromParcel must stay symmetric: one writes that
 * value and the other reads it back.
 */
package com.w6s.model.discussion;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A discussion note: a topic and remark, an optional entry format, and the entries members added.
 */
public class DiscussionNote implements Parcelable, Serializable {

    /**
     * The note's id paired with a domain id; both start as "" so a JSON object that omits them
     * leaves empty strings rather than null.
     */
    public static class NoteId implements Serializable {

        @SerializedName("id")
        public String id = "";

        @SerializedName("domain_id")
        public String domainId = "";
    }

    public static class Creator implements Serializable {

        @SerializedName("user_id")
        public String userId = "";

        @SerializedName("domain_id")
        public String domainId = "";

        @SerializedName("name")
        public String showName = "";

        @SerializedName("avatar")
        public String avatar;
    }

    @SerializedName("note_id")
    public NoteId discussionNoteId = new NoteId();

    @SerializedName("discussion_id")
    public String discussionId = "";

    @SerializedName("topic")
    public String topic = "";

    @SerializedName("remark")
    public String remark = "";

    /**
     * The example entry's text; empty when the note has no format.
     */
    @SerializedName("format")
    public String format = "";

    @SerializedName("creator")
    public Creator discussionCreator = new Creator();

    /**
     * How many members added entries, as shown under the creator.
     */
    @SerializedName("participant")
    public String participant = "0";

    @SerializedName("items")
    public List<DiscussionNoteItemContent> discussionNoteItemDetails = new ArrayList<>();

    @SerializedName("create_time")
    public long createTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes this object, nested types and item list included, as a single Serializable, so
        // every field type reachable from here must stay Serializable or writing fails.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<DiscussionNote> CREATOR = new Parcelable.Creator<DiscussionNote>() {
        @Override
        public DiscussionNote createFromParcel(Parcel source) {
            // Reads back the one value writeToParcel wrote; the cast holds because that method
            // writes nothing but this DiscussionNote.
            return (DiscussionNote) source.readSerializable();
        }

        @Override
        public DiscussionNote[] newArray(int size) {
            return new DiscussionNote[size];
        }
    };
}
