/*
 * Meeting join parameters mapped from JSON by their Gson field names, which can also be written to
 * and rebuilt from an Android Parcel.
 */
package com.selnotro.atwork.cordova.plugin.zoom.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class JoinMeetingData(
    @SerializedName("token")
    private var token: String? = null,

    @SerializedName("meeting_no")
    val meetingNo: String = "",

    @SerializedName("org_code")
    val orgCode: String = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the read order in createFromParcel: token, meetingNo,
     * orgCode.
     */
    override fun writeToParcel(outBuf: Parcel, flags: Int) {
        outBuf.writeString(token)
        outBuf.writeString(meetingNo)
        outBuf.writeString(orgCode)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<JoinMeetingData> = Creator()
    }

    class Creator : Parcelable.Creator<JoinMeetingData> {
        /**
         * A null string read for meetingNo or orgCode becomes empty, keeping those fields
         * non-null, while token stays nullable.
         */
        override fun createFromParcel(parcel: Parcel) = JoinMeetingData(parcel.readString(), parcel.readString() ?: "", parcel.readString() ?: "")
        override fun newArray(size: Int): Array<JoinMeetingData?> = arrayOfNulls(size)
    }

}
