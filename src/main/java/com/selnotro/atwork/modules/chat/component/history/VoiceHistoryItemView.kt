/*
 * Shows one voice message in a history list: its length in seconds, a play or stop icon, and a tap
 * that toggles playback. refreshView binds the message and wires the click. A tap either stops
 * playback at once or starts it through AudioRecord after a 500 ms delay. While the message's
 * playing flag is true, a one-second runnable on the duration text counts down. That flag lives on
 * the message object, so rebinding a view reads whatever state the message already carries.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.velbevan.ktx.coroutine.coroutineScope
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.databinding.ItemMessageHistoryVoiceViewBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.w6s.ctxApp
import com.w6s.mainDispatcher
import kotlinx.coroutines.launch

class VoiceHistoryItemView : BasicHistoryItemView {

    val binding: ItemMessageHistoryVoiceViewBinding = inflate(ItemMessageHistoryVoiceViewBinding::inflate)

    /**
     * The countdown runnable posted most recently, kept so a new countdown can remove the pending
     * one from the text view.
     */
    private var countDownTask: Runnable? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getTimeView(): TextView {
        return binding.tvTime
    }

    override fun refreshView(fragment: Fragment, message: ChatPostMessage, app: AppBundles?) {
        super.refreshView(fragment, message, app)
        if(message is VoiceChatMessage) {
            // Duration followed by a double-quote mark, so 12 is shown as 12".
            binding.tvVoice.text = "${message.duration}\""
            // The icon follows the message's flag, not the view's own history, because list views
            // are reused for other messages.
            if(message.playing) {
                starPlayingStatus()
            } else {
                changeStopStatus()
            }
            binding.vRoot.setOnClickListener {
                startPlayVoice(fragment, message, app)
            }
        }
    }

    /**
     * Both icon setters launch on mainDispatcher through the context's coroutine scope, so the
     * playback listener can call them too.
     */
    private fun starPlayingStatus() {
        context.coroutineScope.launch(mainDispatcher) {
            binding.tvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_history_item_voice_stop), null , null, null)
        }
    }

    private fun changeStopStatus() {
        context.coroutineScope.launch(mainDispatcher) {
            binding.tvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_history_item_voice_play), null , null, null)
        }
    }

    private fun startPlayVoice(fragment: Fragment, voiceChatMessage: VoiceChatMessage, app: AppBundles?) {
        // handlePlayVoice reads the flag again when the delayed call runs, so a change made during
        // the 500 ms decides whether it plays or stops.
        if(!voiceChatMessage.playing) {
            Handler().postDelayed({ handlePlayVoice(fragment, voiceChatMessage, app) }, 500)
            return
        } else {
            // Stopping is immediate and puts the full duration back in the text.
            AudioRecord.stopPlaying()
            voiceChatMessage.playing = false
            binding.tvVoice.text = "${voiceChatMessage.duration}\""
            changeStopStatus()
        }
    }
    private fun handlePlayVoice(fragment: Fragment, voiceChatMessage: VoiceChatMessage, app: AppBundles?) {
        if(voiceChatMessage.playing) {
            stopVoice(fragment, voiceChatMessage, app)
        } else {
            playVoice(fragment, voiceChatMessage, app)
        }
    }

    private fun stopVoice(fragment: Fragment, voiceChatMessage: VoiceChatMessage, app: AppBundles?) {
        AudioRecord.stopPlaying()
        voiceChatMessage.playing = false
        changeStopStatus()
    }

    private fun playVoice(fragment: Fragment, voiceChatMessage: VoiceChatMessage, app: AppBundles?) {
        // Playback is refused with a toast while a VoIP call is being handled.
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }
        // While the media is still downloading, the tap is ignored and the flag stays false.
        if(MediaCenterNetManager.isDownloading(voiceChatMessage.mediaId)) {
            return
        }
        voiceChatMessage.playing = true
        voiceChatMessage.play = true

        // The countdown starts here, before playAudio, not from the listener's start callback.
        countDownDuration(voiceChatMessage, voiceChatMessage.duration)
        AudioRecord.playAudio(ctxApp, voiceChatMessage, object : VoicePlayListener {
            override fun start() {
                starPlayingStatus()
            }

            override fun stop(voiceMedia: VoiceMedia) {
                // Clearing the flag makes the next countdown tick restore the full duration and
                // stop rescheduling.
                voiceChatMessage.playing = false
                changeStopStatus()
            }
        })
    }

    private fun countDownDuration(voiceChatMessage: VoiceChatMessage, duration: Int) {
        // Removes any earlier pending tick so that only one chain counts down on this view.
        countDownTask?.let { binding.tvVoice.removeCallbacks(it) }
        val task = Runnable {
            if(voiceChatMessage.playing) {
                // With duration 3, the ticks show 2, 1 and 0. The next tick starts again at 3, and
                // this repeats while playing stays true.
                val newDuration = if(duration <= 0) voiceChatMessage.duration else duration - 1
                binding.tvVoice.text = "${newDuration}\""
                countDownDuration(voiceChatMessage, newDuration)
            } else {
                binding.tvVoice.text = "${voiceChatMessage.duration}\""
            }
        }
        countDownTask = task
        binding.tvVoice.postDelayed(task, 1000)
    }

    companion object {
    }
}
