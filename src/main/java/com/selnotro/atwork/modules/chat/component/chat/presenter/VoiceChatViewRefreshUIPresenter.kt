package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.modules.chat.component.chat.definition.IVoiceChatView
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener
import com.selnotro.atwork.modules.chat.util.AudioRecord

/**
 * A voice message's bubble: its length in seconds, a bubble that grows with the length, and the
 * play / playing icon. It is also the playing listener handed to AudioRecord, so the icon follows
 * the playback of the message last shown.
 */
class VoiceChatViewRefreshUIPresenter(private val context: Context, private val voiceChatView: IVoiceChatView) :
    IChatViewRefreshUIPresenter<VoiceChatMessage>(voiceChatView), VoicePlayingListener {

    companion object {
        private const val MIN_WIDTH_DP = 70
        private const val MAX_WIDTH_DP = 200
        /** From this length on (seconds) the bubble has its full width. */
        private const val FULL_WIDTH_SECONDS = 60
    }

    private var voiceChatMessage: VoiceChatMessage? = null

    override fun refreshItemView(chatPostMessage: VoiceChatMessage) {
        voiceChatMessage = chatPostMessage
        voiceChatView.durationView().text = "${chatPostMessage.duration}\""

        val seconds = chatPostMessage.duration.coerceIn(0, FULL_WIDTH_SECONDS)
        val widthDp = MIN_WIDTH_DP + (MAX_WIDTH_DP - MIN_WIDTH_DP) * seconds / FULL_WIDTH_SECONDS
        ViewUtil.setWidth(voiceChatView.voiceBgFlView(), DensityUtil.dip2px(widthDp))

        // Only the file AudioRecord plays now counts as playing: a flag left from an earlier play is dropped.
        val playingNow = chatPostMessage.playing
                && AudioRecord.playingPath == VoiceChatMessage.getAudioPath(context, chatPostMessage.deliveryId)
        if (playingNow) playingAnimation() else stopPlayingAnimation()
    }

    override fun playingAnimation() {
        voiceChatView.voiceView().setImageResource(R.mipmap.icon_history_item_voice_stop)
    }

    override fun stopPlayingAnimation() {
        voiceChatMessage?.playing = false
        voiceChatView.voiceView().setImageResource(R.mipmap.icon_history_item_voice_play)
    }
}
