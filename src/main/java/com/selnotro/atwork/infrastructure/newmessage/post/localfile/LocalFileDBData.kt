/*
 * Holds a media id, a local file path and an extra string. Gson maps them to snake_case keys, and
 * they are parcelled as three strings in declaration order.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.localfile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LocalFileDBData(
        @SerializedName("media_id")
        private var mediaId : String? = null,

        @SerializedName("local_file_path")
        var localFilePath : String? = null,

        @SerializedName("extra")
        private var extra : String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Creator reads the three strings back in this same order; changing one side without the other
     * swaps field values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mediaId)
        dest.writeString(localFilePath)
        dest.writeString(extra)
    }

    /**
     * mediaId and extra are private, so these setters are the only outside way to change them.
     */
    fun setMediaId(mediaId: String?) {
        this.mediaId = mediaId
    }

    fun setExtra(extra: String?) {
        this.extra = extra
    }

    class Creator : Parcelable.Creator<LocalFileDBData> {
        override fun createFromParcel(parcel: Parcel): LocalFileDBData {

            return LocalFileDBData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<LocalFileDBData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalFileDBData> = Creator()
    }
}
