package com.velbevan.workplus.video.event

import android.os.Parcelable
import com.velbevan.workplus.video.model.MediaState
import com.velbevan.workplus.video.model.MediaUIEventData
import com.velbevan.workplus.video.model.MediaUIEventType
import kotlinx.parcelize.Parcelize

/**
 * A user action on the player's controls, broadcast locally for the play.
 */
@Parcelize
data class MediaUIEvent(
    val event: MediaUIEventType,
    val data: MediaUIEventData?,
    val isFullScreen: Boolean,
    override val timestamp: Long = System.currentTimeMillis(),
    override val currentMediaState: MediaState
) : MediaEventBase(timestamp, currentMediaState), Parcelable
