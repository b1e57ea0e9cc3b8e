package com.velbevan.workplus.video.event.data.serialization

import com.velbevan.workplus.video.event.MediaEvent

/** The JSON shape of one event line in a play's event log. */
fun MediaEvent.serialize(): Map<String, Any> = linkedMapOf(
    "event" to event.name,
    "is_full_screen" to isFullScreen,
    "timestamp" to timestamp,
    "progress" to currentMediaState.progress,
    "duration" to currentMediaState.duration,
    "speed" to currentMediaState.speed
)
