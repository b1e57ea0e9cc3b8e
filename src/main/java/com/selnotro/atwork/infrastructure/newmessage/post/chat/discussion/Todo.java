package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A to-do set in a discussion on a message (a notice, a note, a poll, a link). operationType is
 * this device's state of it: {@link #OPERATION_INIT}, {@link #OPERATION_READY_TO_DONE},
 * {@link #OPERATION_DONE} or {@link #OPERATION_DELETED}.
 */
public class Todo implements Parcelable, Serializable {

    public static final int OPERATION_INIT = 0;
    public static final int OPERATION_READY_TO_DONE = 1;
    public static final int OPERATION_DONE = 2;
    public static final int OPERATION_DELETED = 3;

    public static class TodoId implements Serializable {

        @SerializedName("id")
        public String id = "";

        @SerializedName("domain_id")
        public String domainId = "";
    }

    public static class Source implements Serializable {

        @SerializedName("source_id")
        public String sourceId = "";

        /**
         * "notice", "note", "poll" or "message".
         */
        @SerializedName("source_type")
        public String sourceType = "";

        @SerializedName("source_content")
        public String sourceContent = "";

        @SerializedName("source_time")
        public long sourceTime;

        @SerializedName("metadata")
        public List<HashMap<String, String>> metaData = new ArrayList<>();

        @SerializedName("source_metadata")
        public List<HashMap<String, String>> sourceMetaData = new ArrayList<>();
    }

    public static class Keeper implements Serializable {

        @SerializedName("user_id")
        public String userId = "";

        @SerializedName("domain_id")
        public String domainId = "";

        @SerializedName("name")
        public String name = "";

        @SerializedName("avatar")
        public String avatar;
    }

    @SerializedName("todo_id")
    public TodoId todoId = new TodoId();

    /**
     * The message the to-do was set on.
     */
    @SerializedName("relation_delivery_id")
    public String relationDeliveryId = "";

    @SerializedName("content")
    public String content = "";

    @SerializedName("disabled")
    public boolean disabled;

    @SerializedName("source")
    public Source source = new Source();

    @SerializedName("keeper")
    public Keeper keeper = new Keeper();

    @SerializedName("avatar")
    public String todoAvatar = "";

    @SerializedName("done_count")
    public int doneCount;

    @SerializedName("create_time")
    public long createTime;

    public long operationTime;

    public int operationType = OPERATION_INIT;

    public Todo() {
    }

    /**
     * The name shown for the to-do: its own text, else the text of what it was set on.
     */
    public String getTodoShowInFeature() {
        // Blank content falls through to the source: content "  " with source content " Q3 plan "
        // gives "Q3 plan", and a null source or source content gives "".
        if (content != null && !content.trim().isEmpty()) {
            return content.trim();
        }
        return source == null || source.sourceContent == null ? "" : source.sourceContent.trim();
    }

    public boolean isDeleted() {
        return OPERATION_DELETED == operationType;
    }

    public boolean isDone() {
        return OPERATION_DONE == operationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializing the whole object requires every field type reachable from it to be
        // Serializable, or writing the parcel fails with an exception.
        dest.writeSerializable(this);
    }

    public static final Creator<Todo> CREATOR = new Creator<Todo>() {
        @Override
        public Todo createFromParcel(Parcel source) {
            return (Todo) source.readSerializable();
        }

        @Override
        public Todo[] newArray(int size) {
            return new Todo[size];
        }
    };
}
