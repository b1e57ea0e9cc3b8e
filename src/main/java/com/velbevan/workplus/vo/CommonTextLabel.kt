/*
 * A Parcelable value holding text, a drawable resource and a drawable position for a left side and
 * a right side, tagged with an item type. writeToParcel and Creator.createFromParcel must keep the
 * same field order, because the parcel carries no field names. A null string read back becomes an
 * empty string, and -1 is the default for every int field.
 */
package com.velbevan.workplus.vo

import android.os.Parcel
import android.os.Parcelable

class CommonTextLabel(
    val itemType: String = "",
    val leftText: String = "",
    val leftDrawableRes: Int = -1,
    val leftDrawablePos: Int = -1,

    val rightText: String = "",
    val rightDrawableRes: Int = -1,
    val rightDrawablePos: Int = -1
): Parcelable {

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemType)
        dest.writeString(leftText)
        dest.writeInt(leftDrawableRes)
        dest.writeInt(leftDrawablePos)

        dest.writeString(rightText)
        dest.writeInt(rightDrawableRes)
        dest.writeInt(rightDrawablePos)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonTextLabel> = Creator()
    }

    class Creator: Parcelable.Creator<CommonTextLabel> {
        override fun createFromParcel(parcel: Parcel): CommonTextLabel {
            return CommonTextLabel(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CommonTextLabel?> {
            return arrayOfNulls(size)
        }

    }
}
