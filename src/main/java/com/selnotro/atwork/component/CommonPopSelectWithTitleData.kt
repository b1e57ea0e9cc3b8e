/*
 * Makes a string list, an optional selected entry and an optional title Parcelable. All three
 * fields are private, so other code can reach the values only through a parcelled copy.
 * writeToParcel and the nested Creator use the same order: list, selection, title.
 */
package com.selnotro.atwork.component

import android.os.Parcel
import android.os.Parcelable

class CommonPopSelectWithTitleData(
    private val itemList: List<String> = mutableListOf(),
    private val itemSelect: String? = null,
    private val title: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(itemList)
        dest.writeString(itemSelect)
        // The title is written after the selection; the two readString calls in createFromParcel
        // depend on this order.
        dest.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CommonPopSelectWithTitleData> {
        override fun createFromParcel(parcel: Parcel): CommonPopSelectWithTitleData {
            // The !! holds for parcels written above, because itemList is never null.
            return CommonPopSelectWithTitleData(
                    parcel.createStringArrayList()!!,
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<CommonPopSelectWithTitleData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonPopSelectWithTitleData> = Creator()
    }

}
