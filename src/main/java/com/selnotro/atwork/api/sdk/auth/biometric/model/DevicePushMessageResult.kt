/*
 * Gson model with two flags, two nullable strings and a vendor string, made Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DevicePushMessageResult(
        @SerializedName("config")
        val config:Boolean = false,
        @SerializedName("reachable")
        val reachable:Boolean = false,
        @SerializedName("success")
        val success:String?= null,
        @SerializedName("failure")
        val failure:String ?= null,
        @SerializedName("device_vendor")
        val deviceVendor:String = ""
): Parcelable{
    /**
     * Any nonzero int becomes true. success and failure may come back null, but the !! on
     * deviceVendor throws if a null was written there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!) {
    }

    companion object CREATOR : Parcelable.Creator<DevicePushMessageResult> {
        override fun createFromParcel(parcel: Parcel): DevicePushMessageResult {
            return DevicePushMessageResult(parcel)
        }

        override fun newArray(size: Int): Array<DevicePushMessageResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are stored as 1 or 0 so that the constructor's != 0 check restores the same
        // value.
        dest.writeInt(if (config) {
            1
        } else {
            0
        })
        dest.writeInt(if (reachable) {
            1
        } else {
            0
        })
        dest.writeString(success)
        dest.writeString(failure)
        dest.writeString(deviceVendor)
    }
}
