/*
 * Models one dropbox entry and passes it between Android components as a Parcelable. The parcel
 * constructor reads the fields in the same order writeToParcel writes them, so both must change
 * together. convertFromChatPostMessage copies only the media id, name and size from a file chat
 * message. The file id, domain, source and parent stay at their defaults (empty strings, User, not
 * a directory) for the caller to fill in.
 */
package com.selnotro.atwork.infrastructure.model.dropbox;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;

/**
 * A file or folder of a dropbox (a user's, a discussion's or an organisation's file space).
 */
public class Dropbox implements Parcelable {

    /** Whose dropbox it is. */
    public enum SourceType {
        User,
        Discussion,
        Organization
    }

    public String mFileId = "";

    public String mMediaId = "";

    public String mFileName = "";

    public long mFileSize = 0;

    public String mDomainId = "";

    public String mSourceId = "";

    public SourceType mSourceType = SourceType.User;

    public String mParentId = "";

    public boolean mIsDir = false;

    public Dropbox() {
    }

    /** The file of a chat message, to be saved into a dropbox. */
    public static Dropbox convertFromChatPostMessage(Context context, FileTransferChatMessage message) {
        Dropbox dropbox = new Dropbox();
        dropbox.mMediaId = message.mediaId;
        dropbox.mFileName = message.name;
        dropbox.mFileSize = message.size;
        return dropbox;
    }

    protected Dropbox(Parcel in) {
        mFileId = in.readString();
        mMediaId = in.readString();
        mFileName = in.readString();
        mFileSize = in.readLong();
        mDomainId = in.readString();
        mSourceId = in.readString();
        String type = in.readString();
        // A null type comes back as null, not User; valueOf throws on a name that matches no
        // SourceType constant.
        mSourceType = type == null ? null : SourceType.valueOf(type);
        mParentId = in.readString();
        // Read as an int, 1 for a directory and 0 otherwise, matching writeToParcel.
        mIsDir = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileId);
        dest.writeString(mMediaId);
        dest.writeString(mFileName);
        dest.writeLong(mFileSize);
        dest.writeString(mDomainId);
        dest.writeString(mSourceId);
        // The enum travels by name, so renaming a SourceType constant breaks reading any parcel
        // that holds the old name.
        dest.writeString(mSourceType == null ? null : mSourceType.name());
        dest.writeString(mParentId);
        dest.writeInt(mIsDir ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Dropbox> CREATOR = new Creator<Dropbox>() {
        @Override
        public Dropbox createFromParcel(Parcel in) {
            return new Dropbox(in);
        }

        @Override
        public Dropbox[] newArray(int size) {
            return new Dropbox[size];
        }
    };
}
