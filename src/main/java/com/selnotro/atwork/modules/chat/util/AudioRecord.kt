package com.selnotro.atwork.modules.chat.util

import android.content.Context
import android.media.MediaPlayer
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener
import com.selnotro.atwork.modules.chat.model.PlayAudioInChatDetailViewParams
import java.io.File

/**
 * Plays recorded voices, one at a time: starting one stops the one playing, whose listener hears
 * that it stopped.
 */
object AudioRecord {

    private var player: MediaPlayer? = null
    private var playingListener: VoicePlayingListener? = null

    /** The voice file playing now, null when none. */
    @JvmStatic
    var playingPath: String? = null
        private set

    /** Plays the voice file at path; the listener hears when it starts and when it stops. */
    @JvmStatic
    fun playAudio(context: Context, path: String, listener: VoicePlayingListener?) {
        stopPlaying()
        if (!File(path).exists()) {
            listener?.stopPlayingAnimation()
            return
        }
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepare()
        } catch (e: Exception) {
            mediaPlayer.release()
            listener?.stopPlayingAnimation()
            return
        }
        mediaPlayer.setOnCompletionListener { stopPlaying() }
        player = mediaPlayer
        playingListener = listener
        playingPath = path
        mediaPlayer.start()
        listener?.playingAnimation()
    }

    /** Plays a voice message of a chat from its downloaded file, and marks it as played. */
    @JvmStatic
    fun playAudioInChatDetailView(params: PlayAudioInChatDetailViewParams) {
        val message: VoiceChatMessage = params.mVoiceChatMessage ?: return
        message.play = true
        playAudio(params.mContext, VoiceChatMessage.getAudioPath(params.mContext, message.deliveryId), params.mVoicePlayingListener)
    }

    /** Stops the voice playing, if any; its listener hears it stopped. */
    @JvmStatic
    fun stopPlaying() {
        val listener = playingListener
        player?.let {
            runCatching { it.stop() }
            it.release()
        }
        player = null
        playingListener = null
        playingPath = null
        listener?.stopPlayingAnimation()
    }
}
