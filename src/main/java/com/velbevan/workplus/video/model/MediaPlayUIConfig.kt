/*
 * Watermark options passed between components as a hand-written Parcelable.
 */
package com.velbevan.workplus.video.model

import android.os.Parcel
import android.os.Parcelable

/** Watermark shown over the player; watermarkColor is a colour string such as "#33000000". */
data class MediaPlayUIConfig(
    val showWatermark: Boolean = false,
    val watermarkContent: String? = null,
    val watermarkColor: String? = null
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes: the flag as an int (nonzero is true), then the
     * content, then the colour. Swapping the two string writes would swap the strings, and either
     * string may come back null.
     */
    constructor(parcel: Parcel) : this(parcel.readInt() != 0, parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (showWatermark) 1 else 0)
        parcel.writeString(watermarkContent)
        parcel.writeString(watermarkColor)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MediaPlayUIConfig> {
        override fun createFromParcel(parcel: Parcel): MediaPlayUIConfig = MediaPlayUIConfig(parcel)

        override fun newArray(size: Int): Array<MediaPlayUIConfig?> = arrayOfNulls(size)
    }
}
