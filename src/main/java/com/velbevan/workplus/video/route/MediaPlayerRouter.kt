/*
 * Turns a MediaRouteAction into playback. It closes any floating player, restarts MediaService
 * with the action as an extra, and then opens the screen for the player type or starts background
 * audio.
 */
package com.velbevan.workplus.video.route

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.velbevan.workplus.video.model.MediaPlayerType
import com.velbevan.workplus.video.model.MediaRouteAction
import com.velbevan.workplus.video.service.MediaService
import com.velbevan.workplus.video.ui.activity.ConcisePlayerActivity
import com.velbevan.workplus.video.ui.activity.PlentifulPlayerActivity
import com.velbevan.workplus.video.ui.component.FloatPlentifulPlayerView
import com.velbevan.workplus.video.util.floatUtil.FloatWindow

fun routeMediaPlayer(context: Context, mediaRouteAction: MediaRouteAction) {
    Log.d("MediaService", "routeMediaPlayer: ${mediaRouteAction.url} ${mediaRouteAction.playId}")
    floatPlayerClose()
    startMediaService(context, mediaRouteAction)
    // CONCISE hands on only the url, while PLENTIFUL hands on the whole action.
    when (mediaRouteAction.playerType) {
        MediaPlayerType.CONCISE -> ConcisePlayerActivity.startActivity(context, mediaRouteAction.url)
        MediaPlayerType.PLENTIFUL -> PlentifulPlayerActivity.startActivity(context, mediaRouteAction)
        MediaPlayerType.BACKGROUND -> {
            // Posting to the main looper means the player is created on the main thread, whatever
            // thread routeMediaPlayer was called from. Each background route runs initAudioPlayer
            // again, which replaces the previous player.
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                AudioBackManager.INSTANCE.initAudioPlayer(context)
                AudioBackManager.INSTANCE.startPlayLogic(mediaRouteAction.url)
            }

        }
    }
}

internal fun startMediaService(context: Context, mediaRouteAction: MediaRouteAction) {
    // Stopping first makes a running service end and start fresh with the new action extra,
    // instead of only receiving another start command.
    stopMediaService(context)
    context.startService(Intent("android.intent.action.media.MediaService").apply {
        setComponent(ComponentName(context, MediaService::class.java))
        putExtra("android.intent.data.MEDIA_ROUTER_ACTION", mediaRouteAction)
    })
}

internal fun stopMediaService(context: Context) {
    context.stopService(Intent("android.intent.action.media.MediaService").apply {
        setComponent(ComponentName(context, MediaService::class.java))
    })
}

internal fun floatPlayerClose() {
    // Does nothing unless a float window exists whose view is a FloatPlentifulPlayerView with a
    // non-null player.
    if (FloatWindow.get() != null) {
        FloatWindow.get().view?.let { view ->
            if (view is FloatPlentifulPlayerView) {
                view.videoPlayer?.let { player ->
                    player.floatClose()
                }
            }
        }
    }
}
