package com.velbevan.workplus.video.ui.activity

import com.velbevan.workplus.video.model.MediaState
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

/**
 * Snapshots position, duration and speed into a MediaState, widening the Int times to Long.
 */
fun GSYBaseVideoPlayer.getCurrentMediaState(): MediaState {
    return MediaState(currentPositionWhenPlaying.toLong(), duration.toLong(), speed)
}
