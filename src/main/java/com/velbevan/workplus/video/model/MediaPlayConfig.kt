/*
 * Play options passed between components as a hand-written Parcelable.
 */
package com.velbevan.workplus.video.model

import android.os.Parcel
import android.os.Parcelable

/** autoClose: close the player when the play completes. */
data class MediaPlayConfig(val autoClose: Boolean = false) : Parcelable {

    /**
     * Reads the single int that writeToParcel wrote. Any nonzero value means true, so 1 gives
     * autoClose = true and 0 gives false.
     */
    constructor(parcel: Parcel) : this(parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (autoClose) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MediaPlayConfig> {
        override fun createFromParcel(parcel: Parcel): MediaPlayConfig = MediaPlayConfig(parcel)

        override fun newArray(size: Int): Array<MediaPlayConfig?> = arrayOfNulls(size)
    }
}
