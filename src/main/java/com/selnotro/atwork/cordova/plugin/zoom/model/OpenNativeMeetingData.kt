/*
 * Carries a numeric type and an optional orgCode from JSON, and can be written to and rebuilt from
 * an Android Parcel.
 */
package com.selnotro.atwork.cordova.plugin.zoom.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class OpenNativeMeetingData(
    @SerializedName("type")
    val type: Int = 0,

    @SerializedName("org_code")
    val orgCode: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the int before the string; createFromParcel reads them in that same order, and a null
     * orgCode comes back from the round trip as null.
     */
    override fun writeToParcel(outBuf: Parcel, flags: Int) {
        outBuf.writeInt(type)
        outBuf.writeString(orgCode)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<OpenNativeMeetingData> = Creator()
    }

    class Creator : Parcelable.Creator<OpenNativeMeetingData> {
        override fun createFromParcel(parcel: Parcel) = OpenNativeMeetingData(parcel.readInt(), parcel.readString())
        override fun newArray(size: Int): Array<OpenNativeMeetingData?> = arrayOfNulls(size)
    }

}
