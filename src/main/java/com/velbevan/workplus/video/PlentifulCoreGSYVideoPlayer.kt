/*
 * Ties a player to one play, identified by its MediaRouteAction. Assigning mediaRouteAction moves
 * the local broadcast receiver to that play's control action and then calls the
 * onRefreshMediaRouteAction hook. The dispatch methods report events and UI events for the same
 * play, and do nothing while no action is set. Control commands resume or pause the player; CLOSE
 * runs the close callback if one is set, and otherwise releases the player. generateFrom copies
 * play state, callback and action from another player so the play continues in this view.
 */
package com.velbevan.workplus.video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.util.AttributeSet
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.video.event.MediaControlEvent
import com.velbevan.workplus.video.event.dispatchMediaEvent
import com.velbevan.workplus.video.event.dispatchMediaUIEvent
import com.velbevan.workplus.video.event.getMediaControlEventAction
import com.velbevan.workplus.video.model.MediaControlType
import com.velbevan.workplus.video.model.MediaEventType
import com.velbevan.workplus.video.model.MediaRouteAction
import com.velbevan.workplus.video.model.MediaUIEventType
import com.velbevan.workplus.video.ui.activity.getCurrentMediaState
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * Base of the full-featured players (page and float window): it knows the play it shows
 * (MediaRouteAction), reports its events for that play and obeys the control commands sent to it.
 */
abstract class PlentifulCoreGSYVideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context) : super(context)

    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /** Setting it re-registers the control receiver and refreshes what depends on it. */
    var mediaRouteAction: MediaRouteAction? = null
        set(value) {
            // The field is stored before the receiver and hook run, so the hook sees the new
            // value. Setting null only removes the receiver.
            field = value
            registerControlReceiver(value?.playId)
            onRefreshMediaRouteAction()
        }

    /** Keeps the thumb (e.g. an audio cover) shown while playing. */
    var thumbImageViewLayoutDisplayAlways: Boolean = false

    private var closeAction: (() -> Unit)? = null

    private var controlReceiver: BroadcastReceiver? = null

    /**
     * Only permanent or transient focus loss pauses the play. Ducking and regained focus are
     * ignored, so playback never resumes on its own here.
     */
    private val onAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            onVideoPause()
        }
    }

    open fun onRefreshMediaRouteAction() {}

    /** Takes over the play state of another player (e.g. page player going into the float window). */
    open fun generateFrom(from: PlentifulCoreGSYVideoPlayer) {
        // mediaRouteAction is assigned through its setter, so this player registers its own
        // receiver for the same playId. The source player's receiver stays until its own action
        // changes.
        cloneParams(from, this)
        closeAction = from.closeAction
        mediaRouteAction = from.mediaRouteAction
    }

    fun setCloseAction(action: () -> Unit) {
        closeAction = action
    }

    fun initProgressListener() {
        setGSYVideoProgressListener(PlentifulGSYVideoProgressListener(this))
    }

    /** Asks for the audio focus again; losing it pauses the play. */
    fun resetOnAudioFocusChangeListener() {
        // Requests transient focus on the music stream. If mAudioManager is null, nothing is
        // requested.
        mAudioManager?.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    /**
     * Equal sides count as not vertical, so a 0x0 size before the video is known gives false.
     */
    fun isVerticalVideo(): Boolean = currentVideoHeight > currentVideoWidth

    fun dispatchMediaEvent(event: MediaEventType) {
        val action = mediaRouteAction ?: return
        // Sends the full-screen flag and the current media state along with the play's action.
        dispatchMediaEvent(context, action, event, mIfCurrentIsFullscreen, getCurrentMediaState())
    }

    fun dispatchMediaUIEvent(event: MediaUIEventType, value: String? = null) {
        val action = mediaRouteAction ?: return
        dispatchMediaUIEvent(context, action, event, value, mIfCurrentIsFullscreen, getCurrentMediaState())
    }

    override fun setStateAndUi(state: Int) {
        super.setStateAndUi(state)
        // Runs after the base class has set the thumb's visibility for the new state, forcing the
        // thumb back on.
        if (thumbImageViewLayoutDisplayAlways) {
            mThumbImageViewLayout?.visibility = View.VISIBLE
        }
    }

    private fun registerControlReceiver(playId: String?) {
        val lbm = LocalBroadcastManager.getInstance(context)
        controlReceiver?.let { lbm.unregisterReceiver(it) }
        // Cleared before the null check, so a null playId leaves no receiver registered.
        controlReceiver = null
        playId ?: return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val event = intent.getParcelableExtra<MediaControlEvent>(MediaControlEvent::class.java.toString()) ?: return
                when (event.mediaControlType) {
                    MediaControlType.RESUME -> onVideoResume()
                    MediaControlType.PAUSE -> onVideoPause()
                    // If a close callback is set, it decides how to close. Without one, the player
                    // just releases itself.
                    MediaControlType.CLOSE -> closeAction?.invoke() ?: release()
                }
            }
        }
        controlReceiver = receiver
        lbm.registerReceiver(receiver, IntentFilter(getMediaControlEventAction(playId)))
    }
}
