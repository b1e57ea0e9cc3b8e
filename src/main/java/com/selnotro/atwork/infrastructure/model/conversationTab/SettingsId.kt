/*
 * Identifies a conversation by domain and conversation id, mapped from domain_id and
 * conversation_id in JSON and parcelable for Android transport.
 */
package com.selnotro.atwork.infrastructure.model.conversationTab

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Both properties are private, yet the data class still uses them in equals, hashCode and
 * toString.
 */
data class SettingsId constructor(
    @SerializedName("domain_id")
    private val domainId: String,
    @SerializedName("conversation_id")
    private val conversationId: String
) : Parcelable {

    /**
     * Writes domainId then conversationId; createFromParcel reads them back by position in that
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(domainId)
        parcel.writeString(conversationId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SettingsId> {
        override fun createFromParcel(parcel: Parcel): SettingsId {
            return SettingsId(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SettingsId?> {
            return arrayOfNulls(size)
        }
    }
}
