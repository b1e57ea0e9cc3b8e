/*
 * Identifies a conversation by id and type, with type defaulting to USER when not given, and
 * passes it between components as a Parcelable whose two strings are written and read in the same
 * order.
 */
package com.w6s.model.bing

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BingConversation(
    @Expose
    @SerializedName("id")
    val id: String = "",
    @Expose
    @SerializedName("type")
    val type: String = "USER"
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BingConversation> = object : Parcelable.Creator<BingConversation> {
            override fun newArray(size: Int) = arrayOfNulls<BingConversation>(size)

            override fun createFromParcel(source: Parcel) = BingConversation(source)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(type)
    }

    /**
     * Reads id and then type, matching the order in writeToParcel.
     */
    private constructor(source: Parcel) : this(
        id = source.readString(),
        type = source.readString()
    )
}
