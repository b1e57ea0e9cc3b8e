/*
 * Makes two string lists, main and sub content, Parcelable. writeToParcel writes them in a fixed
 * order, and the nested Creator reads them back in that same order.
 */
package com.selnotro.atwork.component

import android.os.Parcel
import android.os.Parcelable

class CommonPopMainAndSubData(
        val itemMainContentList: List<String> = mutableListOf(),
        val itemSubContentList: List<String> = mutableListOf()
) : Parcelable {

    /**
     * Main list goes first and sub list second; createFromParcel must read them in this order, or
     * the lists swap.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(itemMainContentList)
        dest.writeStringList(itemSubContentList)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CommonPopMainAndSubData> {
        override fun createFromParcel(parcel: Parcel): CommonPopMainAndSubData {
            return CommonPopMainAndSubData(
                    parcel.createStringArrayList()!!,
                    parcel.createStringArrayList()!!)
        }

        override fun newArray(size: Int): Array<CommonPopMainAndSubData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonPopMainAndSubData> = Creator()
    }

}
