package com.velbevan.workplus.video.model

/** Commands sent to a playing player (from the media notification / session). */
enum class MediaControlType {
    RESUME, PAUSE, CLOSE
}
