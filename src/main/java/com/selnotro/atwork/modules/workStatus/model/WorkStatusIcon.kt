/*
 * Holds one work-status icon whose fields are filled from JSON keys by Gson annotations, and can
 * be passed in a Parcel. The parcel carries the raw resource string, the icon name and the title
 * in that order, and the Creator reads them back in the same order.
 */
package com.selnotro.atwork.modules.workStatus.model

import android.os.Parcel
import android.os.Parcelable
import com.velbevan.workplus.ui.iconfont.component.typeface.W6sIconFont
import com.google.gson.annotations.SerializedName

data class WorkStatusIcon(
    @SerializedName("icon_res")
    private val _iconRes: String,
    @SerializedName("icon_name")
    val iconName: String,
    @SerializedName("title")
    private val title: String
): Parcelable {

    // iconfont resources are resolved against the current icon font's mapping prefix
    val iconRes: String
        get() = if(_iconRes.startsWith("iconfont://")) "iconfont://" + W6sIconFont.mappingPrefix + "_" + _iconRes.substringAfter("iconfont://") else _iconRes

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The raw _iconRes is written rather than iconRes, so the icon-font prefix is worked out
        // again after reading.
        dest.writeString(_iconRes)
        dest.writeString(iconName)
        dest.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkStatusIcon> = Creator()
    }

    class Creator : Parcelable.Creator<WorkStatusIcon> {
        override fun createFromParcel(parcel: Parcel): WorkStatusIcon {
            // Each string is asserted non-null, so a null string in the parcel throws.
            return WorkStatusIcon(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<WorkStatusIcon?> {
            return arrayOfNulls(size)
        }
    }
}
