/*
 * Throttles the player's progress callbacks into PLAYING media events on the wrapped player, at
 * most one per two seconds, logging each one dispatched.
 */
package com.velbevan.workplus.video

import com.velbevan.workplus.video.model.MediaEventType
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener

open class PlentifulGSYVideoProgressListener(private val videoPlayer: PlentifulCoreGSYVideoPlayer) :
    GSYVideoProgressListener {

    private var lastPlayingEventTimestamp = -1L

    override fun onProgress(progress: Long, secProgress: Long, currentPosition: Long, duration: Long) {
        val now = System.currentTimeMillis()

        // With -1 as start the first callback passes; after one at 10,000 ms, 11,500 is skipped
        // and 12,000 dispatches.
        if (2_000 > now - lastPlayingEventTimestamp) {
            // 间隔低于2s，不进行操作
            return
        }

        lastPlayingEventTimestamp = now

        videoPlayer.dispatchMediaEvent(MediaEventType.PLAYING)
        LogUtil.v("[media][progress] dispatchMediaEvent progress " + videoPlayer + " tag: " + videoPlayer.tag + " identifier: " + this)
    }

}
