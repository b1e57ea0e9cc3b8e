/*
 * Wraps the tab_settings object for Gson and for Parcelable transport, handing all parceling to
 * TabSettings.
 */
package com.selnotro.atwork.infrastructure.model.conversationTab

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ConversationTab constructor(
    @SerializedName("tab_settings")
    var tabSettings: TabSettings
) : Parcelable {

    /**
     * Writes no header of its own, so the parcel holds only what TabSettings writes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        tabSettings.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConversationTab> {
        override fun createFromParcel(parcel: Parcel): ConversationTab {
            // Reads straight through TabSettings.CREATOR, mirroring writeToParcel with no extra
            // fields.
            return ConversationTab(TabSettings.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<ConversationTab?> {
            return arrayOfNulls(size)
        }
    }
}
