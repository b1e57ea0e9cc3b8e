/*
 * Plays a URL through a player with no visible controls, kept in one lazily created shared
 * instance. initAudioPlayer must run before startPlayLogic. Until then mPlayer is null and
 * startPlayLogic does nothing.
 */
package com.velbevan.workplus.video.route

import android.content.Context

import com.velbevan.workplus.video.EmptyControlVideoPlayer
import com.velbevan.workplus.video.model.MediaControlAction
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class AudioBackManager {

    private var mPlayer : EmptyControlVideoPlayer? = null

    companion object{
        val INSTANCE : AudioBackManager by lazy {
            AudioBackManager()
        }
    }

    fun initAudioPlayer(context: Context) {
        // The backend is chosen before the player is constructed, and each call replaces mPlayer
        // with a new instance.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        mPlayer = EmptyControlVideoPlayer(context.applicationContext)
        GSYVideoManager.instance().enableRawPlay(context.applicationContext)
    }

    fun startPlayLogic(url: String) {
        mPlayer?.also {
            it.setMediaControlAction(MediaControlAction(url))
            it.setUp(url, false,"")
            it.startPlayLogic()
        }
    }
}
