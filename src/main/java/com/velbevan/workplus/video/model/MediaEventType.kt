package com.velbevan.workplus.video.model

/** Playback events a player reports for one play (written to its event log and broadcast). */
enum class MediaEventType {
    START, RESUME, PAUSE, PLAYING, SPEEDCHANGE, END, ERROR
}
