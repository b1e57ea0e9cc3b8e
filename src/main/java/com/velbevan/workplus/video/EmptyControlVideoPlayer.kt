/*
 * Lets a player be controlled from elsewhere. Once given a MediaControlAction, it listens on the
 * local broadcast action derived from that action's playId. It resumes, pauses or releases itself
 * when a MediaControlEvent arrives. The receiver is removed on detach from the window and
 * registered again on reattach.
 */
package com.velbevan.workplus.video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.video.event.MediaControlEvent
import com.velbevan.workplus.video.event.getMediaControlEventAction
import com.velbevan.workplus.video.model.MediaControlAction
import com.velbevan.workplus.video.model.MediaControlType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * A player without visible controls (background audio). It obeys the control commands
 * (resume, pause, close) sent for the play of its MediaControlAction.
 */
class EmptyControlVideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var mediaControlAction: MediaControlAction? = null
        private set

    private var controlReceiver: BroadcastReceiver? = null

    fun setMediaControlAction(action: MediaControlAction) {
        val lbm = LocalBroadcastManager.getInstance(context)
        // The previous receiver is dropped first, so calling this again, as onAttachedToWindow
        // does, keeps a single registration and each command arrives once.
        controlReceiver?.let { lbm.unregisterReceiver(it) }
        mediaControlAction = action
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The event is read from the extra keyed by the event class's toString. An intent
                // without that extra is ignored.
                val event = intent.getParcelableExtra<MediaControlEvent>(MediaControlEvent::class.java.toString()) ?: return
                when (event.mediaControlType) {
                    MediaControlType.RESUME -> onVideoResume()
                    MediaControlType.PAUSE -> onVideoPause()
                    // CLOSE releases this player directly. There is no close callback here.
                    MediaControlType.CLOSE -> release()
                }
            }
        }
        controlReceiver = receiver
        lbm.registerReceiver(receiver, IntentFilter(getMediaControlEventAction(action.playId)))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again after a detach removed the receiver. Nothing happens if no action was
        // ever set.
        mediaControlAction?.let { setMediaControlAction(it) }
    }

    override fun onDetachedFromWindow() {
        // Unregistering here stops commands from reaching a player that is no longer in a window.
        controlReceiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        super.onDetachedFromWindow()
    }
}
