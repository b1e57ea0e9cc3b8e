package com.selnotro.atwork.modules.chat.util

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener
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

    /** Plays the downloaded file of a voice media (named by its key id); the listener hears start and stop. */
    @JvmStatic
    fun playAudio(context: Context, voiceMedia: VoiceMedia, listener: VoicePlayListener?) {
        playAudio(context, VoiceChatMessage.getAudioPath(context, voiceMedia.keyId), object : VoicePlayingListener {
            override fun playingAnimation() {
                listener?.start()
            }

            override fun stopPlayingAnimation() {
                listener?.stop(voiceMedia)
            }
        })
    }

    /** Plays a voice message of a chat from its downloaded file, and marks it as played. */
    @JvmStatic
    fun playAudioInChatDetailView(params: PlayAudioInChatDetailViewParams) {
        val message: VoiceChatMessage = params.mVoiceChatMessage ?: return
        message.play = true
        playAudio(params.mContext, VoiceChatMessage.getAudioPath(params.mContext, message.deliveryId), params.mVoicePlayingListener)
    }

    private var recorder: MediaRecorder? = null

    /** Where [startRecord] records the voice; set before recording. */
    @JvmStatic
    var recordPath: String? = null

    /** Starts recording a voice into [recordPath]; nothing happens without a path. */
    @JvmStatic
    fun startRecord() {
        val path = recordPath ?: return
        stopRecord()
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            mediaRecorder.setOutputFile(path)
            mediaRecorder.prepare()
            mediaRecorder.start()
            recorder = mediaRecorder
        } catch (e: Exception) {
            mediaRecorder.release()
        }
    }

    /** Stops the recording started by [startRecord], if any, keeping what was recorded. */
    @JvmStatic
    fun stopRecord() {
        recorder?.let {
            runCatching { it.stop() }
            it.release()
        }
        recorder = null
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
