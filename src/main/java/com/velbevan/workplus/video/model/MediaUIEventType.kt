package com.velbevan.workplus.video.model

/** What the user did on the player's controls. */
enum class MediaUIEventType {
    PLAY, PAUSE, SEEKING, SEEKTO, FAST_FORWARD, REWIND, SPEEDCHANGE, CLOSE
}
