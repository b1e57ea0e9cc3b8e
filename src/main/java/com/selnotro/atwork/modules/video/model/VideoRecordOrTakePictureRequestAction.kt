package com.selnotro.atwork.modules.video.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What VideoRecordOrTakePictureActivity is asked to capture: a picture, a video or either, and
 * the longest video allowed. Parceled by hand.
 */
class VideoRecordOrTakePictureRequestAction(
    /** One of [MODE_BOTH], [MODE_ONLY_PICTURE], [MODE_ONLY_VIDEO]. */
    var mode: Int = MODE_BOTH,
    /** The longest video, in seconds. */
    var maxVideoDurationSeconds: Int = DEFAULT_MAX_VIDEO_DURATION_SECONDS,
    /** Whether to start with the front camera. */
    var frontCamera: Boolean = false
) : Parcelable {

    fun canTakePicture() = MODE_ONLY_VIDEO != mode

    fun canRecordVideo() = MODE_ONLY_PICTURE != mode

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readInt() != 0)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mode)
        dest.writeInt(maxVideoDurationSeconds)
        dest.writeInt(if (frontCamera) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        const val MODE_BOTH = 0
        const val MODE_ONLY_PICTURE = 1
        const val MODE_ONLY_VIDEO = 2
        const val DEFAULT_MAX_VIDEO_DURATION_SECONDS = 15

        @JvmField
        val CREATOR: Parcelable.Creator<VideoRecordOrTakePictureRequestAction> = object : Parcelable.Creator<VideoRecordOrTakePictureRequestAction> {
            override fun createFromParcel(parcel: Parcel) = VideoRecordOrTakePictureRequestAction(parcel)
            override fun newArray(size: Int): Array<VideoRecordOrTakePictureRequestAction?> = arrayOfNulls(size)
        }
    }
}
