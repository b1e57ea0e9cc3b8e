/*
 * Shows one full-screen player for a route action taken from the launch intent, and ties the
 * player's life to the page's. The player pauses and resumes with the page, reports START once
 * playback starts, and reports END and is released when the page is destroyed. Callers go through
 * the companion, which packs the action as an extra.
 */
package com.velbevan.workplus.video.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.velbevan.workplus.video.NormalPlentifulCoreGSYVideoPlayer
import com.velbevan.workplus.video.PlentifulCoreGSYVideoPlayer
import com.velbevan.workplus.video.model.MediaEventType
import com.velbevan.workplus.video.model.MediaRouteAction

/**
 * The full player page of one play (MediaRouteAction in the extras): plays its url, reports the
 * play's events from START to END, and closes when the play is closed from the notification.
 */
class PlentifulPlayerActivity : AppCompatActivity() {

    lateinit var videoPlayer: PlentifulCoreGSYVideoPlayer

    companion object {
        private const val EXTRA_MEDIA_ROUTE_ACTION = "media_route_action"

        fun getIntent(context: Context, mediaRouteAction: MediaRouteAction): Intent =
            Intent(context, PlentifulPlayerActivity::class.java).putExtra(EXTRA_MEDIA_ROUTE_ACTION, mediaRouteAction)

        /**
         * Starting an activity from a context that is not an activity, such as the application or
         * a service, needs a new task, so the flag is added only in that case.
         */
        fun startActivity(context: Context, mediaRouteAction: MediaRouteAction) {
            val intent = getIntent(context, mediaRouteAction)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /** The page's player: speed, volume and the float button. */
    private class PagePlayer(context: Context) : NormalPlentifulCoreGSYVideoPlayer(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action = intent.getParcelableExtra<MediaRouteAction>(EXTRA_MEDIA_ROUTE_ACTION)
        /**
         * Without the extra the page closes before any player exists, so the lifecycle methods
         * below check that the player was initialised.
         */
        if (action == null) {
            finish()
            return
        }
        videoPlayer = PagePlayer(this)
        setContentView(FrameLayout(this).apply {
            addView(videoPlayer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        })
        videoPlayer.mediaRouteAction = action
        /**
         * The player's close action, like the back button, ends the page, which then reports END
         * and releases the player in onDestroy.
         */
        videoPlayer.setCloseAction { finish() }
        videoPlayer.initProgressListener()
        videoPlayer.setUp(action.url, true, action.name ?: "")
        videoPlayer.backButton?.setOnClickListener { finish() }
        videoPlayer.startPlayLogic()
        videoPlayer.dispatchMediaEvent(MediaEventType.START)
    }

    override fun onPause() {
        super.onPause()
        if (::videoPlayer.isInitialized && !PlentifulPlayerController.isRequestingPermission) videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        if (::videoPlayer.isInitialized) videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::videoPlayer.isInitialized) {
            // END is dispatched before release, so it is the last event the page reports.
            videoPlayer.dispatchMediaEvent(MediaEventType.END)
            videoPlayer.release()
        }
    }
}
