/*
 * Builds a voice card in code: a horizontal row with a 36dp-high frame holding a 20dp play icon,
 * followed by the duration text. The IVoiceChatView getters hand these views to
 * VoiceChatViewRefreshUIPresenter, which fills them on refresh() and also receives the playing
 * callbacks. open() toggles playback through AudioRecord. It records in the message's playing flag
 * whether this voice is the one now playing.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.chat.component.chat.definition.IVoiceChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.VoiceChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.model.PlayAudioInChatDetailViewParams
import com.selnotro.atwork.modules.chat.util.AudioRecord

/**
 * A voice message's card: the play icon and the length, in a bubble as wide as the voice is long
 * (VoiceChatViewRefreshUIPresenter); a tap plays the voice, a tap while it plays stops it.
 */
class VoiceChatCardView(context: Context) : LinearLayout(context), ChatCardView, IVoiceChatView {

    val flVoiceBg = FrameLayout(context)
    val ivVoice = ImageView(context)
    val tvDuration = TextView(context)

    private val presenter: VoiceChatViewRefreshUIPresenter

    override val cardView: View get() = this

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val iconSize = DensityUtil.dip2px(20f)
        // The icon is pinned to the start of the frame and centred vertically, so the frame can be
        // widened without moving it.
        flVoiceBg.addView(ivVoice, FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER_VERTICAL or Gravity.START))
        addView(flVoiceBg, LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(36f)))
        addView(tvDuration)
        presenter = VoiceChatViewRefreshUIPresenter(context, this)
    }

    override fun voiceBgFlView(): FrameLayout = flVoiceBg

    override fun voiceView(): ImageView = ivVoice

    override fun durationView(): TextView = tvDuration

    override fun accepts(message: ChatPostMessage) = message is VoiceChatMessage

    override fun refresh(message: ChatPostMessage) {
        // Like open(), this casts to VoiceChatMessage and so relies on accepts() having been
        // checked for the message first.
        presenter.refreshItemView(message as VoiceChatMessage)
    }

    override fun open(message: ChatPostMessage) {
        val voice = message as VoiceChatMessage
        // A tap on a voice already flagged as playing only stops playback and returns; the flag is
        // not cleared here.
        if (voice.playing) {
            AudioRecord.stopPlaying()
            return
        }
        // Auto-play of the next voice is turned off, so only this message plays, and the presenter
        // is passed as the listener for the playing callbacks.
        val params = PlayAudioInChatDetailViewParams()
            .setContext(context)
            .setVoiceChatMessage(voice)
            .setNeedTryPlayNext(false)
            .setVoicePlayingListener(presenter)
        AudioRecord.playAudioInChatDetailView(params)
        // playing only when AudioRecord did start this voice (its file is on the device)
        voice.playing = AudioRecord.playingPath == VoiceChatMessage.getAudioPath(context, voice.deliveryId)
    }
}
