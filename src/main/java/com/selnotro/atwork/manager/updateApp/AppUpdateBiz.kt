/*
 * Carries one app-update status event across Parcel boundaries. writeToParcel writes state,
 * progress and error code as three ints, and CREATOR reads them back in that same order, so the
 * two must change together.
 */
package com.selnotro.atwork.manager.updateApp

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AppUpdateBiz(var updateState: Int, var updateProgress: Int = 0, var errorCode: Int = -1) : Parcelable {

    companion object {
        @JvmField @SuppressLint("ParcelCreator")
        val CREATOR: Parcelable.Creator<AppUpdateBiz> = object : Parcelable.Creator<AppUpdateBiz> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                return@with AppUpdateBiz(readInt(), readInt(), readInt())
            }

            override fun newArray(size: Int): Array<AppUpdateBiz?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(updateState)
        dest.writeInt(updateProgress)
        dest.writeInt(errorCode)

    }

}
