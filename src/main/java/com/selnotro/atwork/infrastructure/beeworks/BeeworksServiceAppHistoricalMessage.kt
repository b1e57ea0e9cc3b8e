/*
 * Carries two boolean flags that Gson maps from the JSON keys "searchable" and "tags", each
 * defaulting to true when built in code. The flags are written to a Parcel as ints, and CREATOR
 * reads them back in the order writeToParcel wrote them.
 */
package com.selnotro.atwork.infrastructure.beeworks

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class BeeworksServiceAppHistoricalMessage(
        @SerializedName("searchable") val searchable: Boolean = true,
        @SerializedName("tags") val tags: Boolean = true) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // True is written as 1 and false as 0, and createFromParcel treats any nonzero value as
        // true.
        dest.writeInt(if (searchable) 1 else 0)
        dest.writeInt(if (tags) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BeeworksServiceAppHistoricalMessage> {
            override fun createFromParcel(parcel: Parcel): BeeworksServiceAppHistoricalMessage {
                return BeeworksServiceAppHistoricalMessage(
                        parcel.readInt() != 0,
                        parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<BeeworksServiceAppHistoricalMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
