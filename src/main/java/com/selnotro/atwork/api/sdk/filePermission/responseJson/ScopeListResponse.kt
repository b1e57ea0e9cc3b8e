/*
 * Holds a scope list result: a list of type strings read from JSON that can also be passed between
 * Android components as a Parcelable.
 */
package com.selnotro.atwork.api.sdk.filePermission.responseJson

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class ScopeListResponse {

    class Result(
            @SerializedName("type")
            var type: ArrayList<String> = ArrayList()
    ) : Parcelable {
        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Result> = object : Parcelable.Creator<Result> {
                override fun createFromParcel(source: Parcel): Result {
                    // Reads back the one list that writeToParcel writes; the !! throws if the
                    // parcel holds a null list instead.
                    return Result(source.createStringArrayList()!!)
                }

                override fun newArray(size: Int): Array<Result?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            // No file descriptors are written, so no content flags are reported.
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeStringList(type)
        }
    }

}
