/*
 * Holds one watermark configuration, with Gson names that match its property names. It is
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the same eight fields in the same order.
 */
package com.selnotro.atwork.cordova.plugin.webview

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The defaults mark values as unset: "-1" for the colour, -1 for the sizes, 0.0 for alpha and
 * empty strings for the rest.
 */
data class WaterMarkResponse(
    @SerializedName("textColor")
    var textColor: String = "-1",
    @SerializedName("orgId")
    var orgId: String = "",
    @SerializedName("fontSize")
    var fontSize: Int = -1,
    @SerializedName("verticalPadding")
    var verticalPadding: Int = -1,
    @SerializedName("alpha")
    var alpha: Double = 0.0,
    @SerializedName("addValue")
    var addValue: String = "",
    @SerializedName("content")
    var content: String = "",
    @SerializedName("scope")
    var scope: String = ""): Parcelable {

    /**
     * The fields are read back in the order writeToParcel writes them, and the !! expects each
     * string that was written to be non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(textColor)
        parcel.writeString(orgId)
        parcel.writeInt(fontSize)
        parcel.writeInt(verticalPadding)
        parcel.writeDouble(alpha)
        parcel.writeString(addValue)
        parcel.writeString(content)
        parcel.writeString(scope)
    }

    /**
     * Returning 0 declares that no file descriptors are part of the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field, which is the field
     * Android looks up to rebuild parcels.
     */
    companion object CREATOR : Parcelable.Creator<WaterMarkResponse> {
        override fun createFromParcel(parcel: Parcel): WaterMarkResponse {
            return WaterMarkResponse(parcel)
        }

        override fun newArray(size: Int): Array<WaterMarkResponse?> {
            return arrayOfNulls(size)
        }
    }


}
