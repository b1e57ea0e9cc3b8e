package com.velbevan.workplus.video.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The value of a UI event (seek target, seek step, speed), as text. */
@Parcelize
data class MediaUIEventData(val value: String) : Parcelable
