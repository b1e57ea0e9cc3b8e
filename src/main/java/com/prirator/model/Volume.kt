package com.prirator.model

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A volume of the document space: a user's own ("employee"), an organisation's ("org") or a shared
 * one ("custom"), with its space used and allowed.
 */
class Volume : Parcelable {
    @SerializedName("id")
    var volumeId: String = ""

    @SerializedName("type")
    var volumeType: String = ""

    @SerializedName("owner_code")
    var ownerCode: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("pinyin")
    var pinyin: String = ""

    /** Bytes its documents take. */
    @SerializedName("used")
    var used: Long = 0

    /** Bytes it may hold; 0 when unlimited. */
    @SerializedName("quota")
    var quota: Long = 0

    /** "show" puts a watermark on its documents. */
    @SerializedName("watermark")
    var watermark: String = ""

    @SerializedName("readonly")
    var readonly: Boolean = false

    @SerializedName("shareable")
    var shareable: Boolean = true

    /** 1 for a volume of others that the user is a member of (an associate). */
    @SerializedName("associate")
    var associate: Int = 0

    /** Bytes the volume may hold and bytes it holds, as the folder pages tell them. */
    @SerializedName("max_size")
    var maxSize: Long = 0

    @SerializedName("total_size")
    var totalSize: Long = 0

    /** Passed between screens as its JSON. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Volume> {
        override fun createFromParcel(source: Parcel): Volume = Gson().fromJson(source.readString(), Volume::class.java)

        override fun newArray(size: Int): Array<Volume?> = arrayOfNulls(size)
    }
}
