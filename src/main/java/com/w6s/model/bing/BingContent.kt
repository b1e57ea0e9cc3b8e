/*
 * Holds a message body's text, a duration and a media reference, which Gson maps from content,
 * duration, media_id and media_domain, and passes it between Android components as a Parcelable.
 */
package com.w6s.model.bing

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BingContent(
    @Expose
    @SerializedName("content")
    val content: String = "",
    @Expose
    @SerializedName("duration")
    val duration: Int = 0,
    @Expose
    @SerializedName("media_id")
    var mediaId: String = "",
    @Expose
    @SerializedName("media_domain")
    private val mediaDomain: String = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BingContent> = object : Parcelable.Creator<BingContent> {
            override fun newArray(size: Int) = arrayOfNulls<BingContent>(size)

            override fun createFromParcel(source: Parcel) = BingContent(source)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(content)
        writeInt(duration)
        writeString(mediaId)
        writeString(mediaDomain)
    }

    /**
     * Reads content, duration, mediaId and then mediaDomain, the same order writeToParcel writes
     * them; changing the order on only one side misaligns every field.
     */
    private constructor(source: Parcel) : this(
        content = source.readString(),
        duration = source.readInt(),
        mediaId = source.readString(),
        mediaDomain = source.readString()
    )
}
