/*
 * Makes a string list and an optional selected entry Parcelable. Writing and reading both follow
 * the order list first, then selection.
 */
package com.selnotro.atwork.component

import android.os.Parcel
import android.os.Parcelable

class CommonPopSelectData(
        val itemList: List<String> = mutableListOf(),
        var itemSelect: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(itemList)
        // The selection may be null; writeString and readString carry a null through the parcel.
        dest.writeString(itemSelect)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CommonPopSelectData> {
        override fun createFromParcel(parcel: Parcel): CommonPopSelectData {
            // The !! holds for parcels written above, because itemList is non-null.
            return CommonPopSelectData(
                    parcel.createStringArrayList()!!,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<CommonPopSelectData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonPopSelectData> = Creator()
    }

}
