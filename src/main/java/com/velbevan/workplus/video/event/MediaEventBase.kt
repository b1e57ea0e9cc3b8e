package com.velbevan.workplus.video.event

import com.velbevan.workplus.video.model.MediaState

/** What every media event carries: when it happened and where the play was. */
abstract class MediaEventBase(
    open val timestamp: Long,
    open val currentMediaState: MediaState
)
