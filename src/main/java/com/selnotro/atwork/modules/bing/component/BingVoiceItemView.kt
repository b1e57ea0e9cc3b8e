/*
 * Shows a voice reply as a duration label that toggles playback on tap. A tap while idle starts
 * audio through AudioRecord, and while it plays the label counts up once per second from 0 toward
 * the duration. A tap while playing, or a call to stopPlay, stops the audio and restores the
 * full-duration label. isBingVoicePlaying decides whether a tap starts or stops playback. count
 * and tick hold the counter and the last scheduled counting step.
 */
package com.selnotro.atwork.modules.bing.component

import android.content.Context
import android.widget.LinearLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.databinding.ViewBingVoiceItemBinding
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.voip.utils.VoipHelper

class BingVoiceItemView(context: Context): LinearLayout(context){
    private val binding = inflate(ViewBingVoiceItemBinding::inflate)
    private var isBingVoicePlaying = false
    /**
     * Seconds shown during playback: start resets it to 0, and stopPlay sets it to the duration,
     * which also ends the count-up because a step only advances while count is below the duration.
     */
    var count = 0

    /**
     * Latest scheduled counting step; it is removed when playback starts so a restart does not
     * leave an older counter running beside the new one.
     */
    private var tick: Runnable? = null

    fun setBingVoicePlaying(bingVoicePlaying: Boolean) {
        isBingVoicePlaying = bingVoicePlaying
    }

    fun setBingVoiceDuration(duration: Int, replyId: String, mediaId: String){
        // A duration of 5 shows as 5" with a trailing double quote.
        binding.tvVoiceDuration.text = "${duration}\""
        binding.tvVoiceDuration.setOnClickListener {
            playAudio(duration, replyId, mediaId)
        }
    }

    fun stopPlay(duration:Int){
        count = duration
        isBingVoicePlaying = false
        AudioRecord.stopPlaying()
        binding.tvVoiceDuration.text = "${duration}\""
    }

    private fun playAudio(duration: Int, replyId: String, mediaId: String) {
        if (isBingVoicePlaying) {
            stopPlay(duration)
            return
        }
        startPlayAudio(duration, replyId, mediaId)
    }

    private fun startPlayAudio(duration: Int, replyId: String, mediaId: String) {
        // During a VoIP call a toast is shown and nothing plays.
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }

        // voice media of the reply, identified by its reply id and media id
        val voiceMedia = object : VoiceMedia {
            override fun getKeyId(): String = replyId

            override fun getMediaId(): String = mediaId
        }
        // A tap while the media is still downloading is ignored and the playing flag stays false.
        if (MediaCenterNetManager.isDownloading(voiceMedia.getMediaId())) {
            return
        }
        // The flag is set before the start callback arrives, so a second tap during startup stops
        // playback rather than starting it again.
        isBingVoicePlaying = true
        AudioRecord.playAudio(context, voiceMedia, object: VoicePlayListener {
            override fun start() {
                binding.tvVoiceDuration.removeCallbacks(tick)
                count = 0
                countDown(duration)
            }

            // The update is posted to the label's view queue; the flag is cleared immediately so
            // the next tap starts playback.
            override fun stop(voiceMedia: VoiceMedia) {
                isBingVoicePlaying = false
                binding.tvVoiceDuration.post {
                    binding.tvVoiceDuration.text = "${duration}\""
                }
            }

        })
    }

    /**
     * Shows count, then schedules a step one second later that increments and repeats; duration 3
     * displays 0, 1, 2, 3 over about three seconds and then stops scheduling.
     */
    private fun countDown(duration: Int){
        binding.tvVoiceDuration.post {
            binding.tvVoiceDuration.text = "${count}\""
        }

        val next = Runnable {
            if (count< duration) {
                count++
                countDown(duration)
            }
        }
        tick = next
        binding.tvVoiceDuration.postDelayed(next,1000)
    }
}
