/*
 * Carries the list rows and the selected text through a Parcel so the data can be stored in a
 * Bundle; writeToParcel and createFromParcel must keep the same order, list first and then
 * selection.
 */
package com.velbevan.workplus.ui.component.dialogFragment

import android.os.Parcel
import android.os.Parcelable

/**
 * The rows of a W6sSelectDialogFragment and the one shown as selected (null for none).
 */
class CommonPopSelectData(
    val itemList: List<String> = mutableListOf(),
    var itemSelect: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(itemList)
        dest.writeString(itemSelect)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonPopSelectData> = object : Parcelable.Creator<CommonPopSelectData> {
            // A null list read back becomes an empty list, while a null selection stays null, so a
            // dialog with no selection round-trips unchanged.
            override fun createFromParcel(parcel: Parcel): CommonPopSelectData =
                CommonPopSelectData(parcel.createStringArrayList() ?: mutableListOf(), parcel.readString())

            override fun newArray(size: Int): Array<CommonPopSelectData?> = arrayOfNulls(size)
        }
    }
}
