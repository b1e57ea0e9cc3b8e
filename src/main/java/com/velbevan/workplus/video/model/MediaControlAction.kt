package com.velbevan.workplus.video.model

/** Identifies the play that control events are addressed to; the play id defaults to the url. */
data class MediaControlAction(val url: String, val playId: String = url)
