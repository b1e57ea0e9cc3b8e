/*
 * Holds a snapshot of playback position, total length and speed. It is written as two longs and
 * then a float, and read back in that same order, so a Parcel round trip yields an equal
 * data-class instance.
 */
package com.velbevan.workplus.video.model

import android.os.Parcel
import android.os.Parcelable

data class MediaState(
    val progress: Long,
    val duration: Long,
    val speed: Float
) :
    Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(progress)
        parcel.writeLong(duration)
        parcel.writeFloat(speed)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaState> {
        override fun createFromParcel(parcel: Parcel): MediaState {
            return MediaState(parcel)
        }

        override fun newArray(size: Int): Array<MediaState?> {
            return arrayOfNulls(size)
        }
    }
}
