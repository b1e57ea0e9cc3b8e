/*
 * Plays one video URL with a GSY StandardGSYVideoPlayer. The companion puts the URL in the "url"
 * extra, and onCreate reads it in init(), sets up the player and an OrientationUtils, then starts
 * playback. Lifecycle callbacks pause and resume the video, and onDestroy releases playback and
 * the orientation listener.
 */
package com.velbevan.workplus.video.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.velbevan.workplus.video.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class ConcisePlayerActivity : AppCompatActivity() {

    /**
     * Both fields are assigned in init(), so every lifecycle method below depends on onCreate
     * having run first.
     */
    lateinit var videoPlayer: StandardGSYVideoPlayer
    lateinit var orientationUtils: OrientationUtils

    companion object {
        fun startActivity(context: Context, url: String) {
            // FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, which cannot start
            // an activity without it.
            context.startActivity(getIntent(context, url).apply { if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        }

        fun getIntent(context: Context, url: String): Intent {
            val intent = Intent(context, ConcisePlayerActivity::class.java)
            intent.putExtra("url", url)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concise_player)
        init()
    }

    private fun init() {
        videoPlayer = findViewById(R.id.video_player)

        // url is null if the extra is missing; it is passed to setUp as is, with an empty title.
        val url = intent.getStringExtra("url")
        videoPlayer.setUp(url, true, "")

        videoPlayer.titleTextView.visibility = View.VISIBLE
        videoPlayer.backButton.visibility = View.VISIBLE

        orientationUtils = OrientationUtils(this, videoPlayer)

        // The fullscreen button rotates via this activity's OrientationUtils, and the player's own
        // orientation handling is turned off below.
        videoPlayer.fullscreenButton.setOnClickListener { orientationUtils.resolveByClick() }

        videoPlayer.setIsTouchWiget(true)
        videoPlayer.backButton.setOnClickListener { onBackPressed() }

        videoPlayer.setNeedOrientationUtils(false)
        videoPlayer.startPlayLogic()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release goes through the shared static GSYVideoManager, not just this view's player.
        GSYVideoManager.releaseAllVideos()
        orientationUtils.releaseListener()
    }

    override fun onBackPressed() {
        // The callback is cleared before finishing, so player callbacks no longer reach this
        // activity.
        videoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }
}
