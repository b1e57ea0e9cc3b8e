/*
 * Carries a file-picker request between JSON, through the Gson field names, and Android parcels,
 * so it can travel in intents or bundles. The outer request holds the multiple-pick flag and an
 * optional nested limit, which parcels itself through its own CREATOR. Each constructor that reads
 * a parcel must read the fields in the same order that writeToParcel writes them.
 */
package com.selnotro.atwork.infrastructure.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What a file picker is asked for: how many files, and whether more than one may be picked.
 */
public class ChooseFilesRequest implements Parcelable {

    /**
     * Comes from the JSON key "multiple". Gson calls the no-argument constructor, so the field
     * stays false when the key is absent.
     */
    @SerializedName("multiple")
    public boolean mMultiple = false;

    /**
     * Null when the JSON has no "file_limit" object.
     */
    @SerializedName("file_limit")
    public FileLimit mFileLimit = null;

    public ChooseFilesRequest() {
    }

    protected ChooseFilesRequest(Parcel in) {
        // A boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        mMultiple = in.readByte() != 0;
        mFileLimit = in.readParcelable(FileLimit.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mMultiple ? 1 : 0));
        // A null limit is written as a null entry, and the parcel constructor reads it back as
        // null.
        dest.writeParcelable(mFileLimit, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChooseFilesRequest> CREATOR = new Creator<ChooseFilesRequest>() {
        @Override
        public ChooseFilesRequest createFromParcel(Parcel in) {
            return new ChooseFilesRequest(in);
        }

        @Override
        public ChooseFilesRequest[] newArray(int size) {
            return new ChooseFilesRequest[size];
        }
    };

    /** Limits of the pick. */
    public static class FileLimit implements Parcelable {

        /** Most files that may be picked; -1 for no limit. */
        @SerializedName("max_select_count")
        public int mMaxSelectCount = -1;

        public FileLimit() {
        }

        protected FileLimit(Parcel in) {
            // Reads back the single int that writeToParcel wrote, so -1 stays "no limit".
            mMaxSelectCount = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mMaxSelectCount);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FileLimit> CREATOR = new Creator<FileLimit>() {
            @Override
            public FileLimit createFromParcel(Parcel in) {
                return new FileLimit(in);
            }

            @Override
            public FileLimit[] newArray(int size) {
                return new FileLimit[size];
            }
        };
    }
}
