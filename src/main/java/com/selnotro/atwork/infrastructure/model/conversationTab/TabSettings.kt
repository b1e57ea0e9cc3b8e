/*
 * Carries a conversation type's tab list, read from JSON by Gson's field names and passed between
 * Android components as a Parcelable; the parcel constructor must read fields in the same order
 * writeToParcel writes them.
 */
package com.selnotro.atwork.infrastructure.model.conversationTab

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TabSettings(
    @SerializedName("settings_id")
    private var settingsId: SettingsId,
    @SerializedName("conversation_type")
    private var conversationType: String,
    @SerializedName("tabs")
    var tabs: List<Tab>,
    @SerializedName("create_time")
    private var createTime: Long,
    @SerializedName("modify_time")
    private var modifyTime: Long
) : Parcelable{
    /**
     * Throws if the parcel holds a null where the conversation type string is expected.
     */
    constructor(parcel: Parcel) : this(
        SettingsId.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        mutableListOf<Tab>().apply {
            // Count written first by writeToParcel; a count of 0 yields an empty list.
            val count = parcel.readInt()
            repeat(count) {
                add(Tab.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readLong(),
        parcel.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        settingsId.writeToParcel(parcel, flags)
        parcel.writeString(conversationType)
        tabs.let {
            parcel.writeInt(it.size)
            it.forEach { tab ->
                tab.writeToParcel(parcel, flags)
            }
        }
        // Timestamps come last, matching the constructor's final two readLong calls.
        parcel.writeLong(createTime)
        parcel.writeLong(modifyTime)

    }

    companion object CREATOR : Parcelable.Creator<TabSettings> {
        override fun createFromParcel(parcel: Parcel) = TabSettings(parcel)

        override fun newArray(size: Int) = arrayOfNulls<TabSettings>(size)
    }

}
