package com.velbevan.workplus.video.model

enum class MediaPlayerType {
    /** simple full-screen player */
    CONCISE,
    /** player with speed, seek and float-window controls */
    PLENTIFUL,
    /** sound only, no screen */
    BACKGROUND
}
