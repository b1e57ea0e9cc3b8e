/*
 * Holds one extension point's widget list and moves it through a Parcel by hand, writing the type
 * and then the widgets, and reading them back in that same order.
 */
package com.selnotro.atwork.infrastructure.model.app

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** The widgets an app offers for one extension point (its type). */
class AppWidgets(
    @SerializedName("type")
    var type: String = "",
    @SerializedName("widgets")
    var widgets: List<Widget> = emptyList(),
) : Parcelable {

    /**
     * Reads in writeToParcel's order; a null string or list comes back as "" or an empty list, so
     * both fields stay non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.createTypedArrayList(Widget.CREATOR) ?: emptyList()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeTypedList(widgets)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppWidgets> = object : Parcelable.Creator<AppWidgets> {
            override fun createFromParcel(parcel: Parcel) = AppWidgets(parcel)
            override fun newArray(size: Int): Array<AppWidgets?> = arrayOfNulls(size)
        }
    }
}
