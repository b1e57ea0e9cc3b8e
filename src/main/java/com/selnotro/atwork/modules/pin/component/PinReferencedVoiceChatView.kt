/*
 * Shows a pinned reply that quotes a voice message, and lets the user tap it to start or stop
 * playback of that voice clip. setData stores the reply and, only when the quoted message is a
 * VoiceChatMessage, keeps it for playback and has VoiceChatViewRefreshUIPresenter draw it. The
 * presenter reaches this view's voice widgets through the IVoiceChatView getters and also receives
 * the player's callbacks. The playing flag on the quoted message is what decides whether a tap
 * starts or stops playback.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IVoiceChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.VoiceChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.model.PlayAudioInChatDetailViewParams
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.pin.util.PinHelper
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import java.io.File

class PinReferencedVoiceChatView(context: Context): RelativeLayout(context), IVoiceChatView {

    private lateinit var tvAuthorName: TextView

    private lateinit var flVoiceBg: FrameLayout

    private lateinit var ivVoice: ImageView

    private lateinit var tvDuration: TextView

    private lateinit var flReplay: FrameLayout

    private lateinit var tvReply: TextView

    private var message: ReferenceMessage? = null

    /**
     * Set only by setData when the quoted message is a VoiceChatMessage, and read by playAudio, so
     * a tap needs that setData call to have happened first.
     */
    private lateinit var referencingVoiceChatMessage: VoiceChatMessage

    private lateinit var voiceChatViewRefreshUIPresenter: VoiceChatViewRefreshUIPresenter

    /**
     * findView must run first, because registerListener attaches to flVoiceBg, which findView
     * assigns.
     */
    init {
        findView()
        registerListener()
    }

    private fun findView() {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_referenced_voice_chat, this)

        tvAuthorName = view.findViewById(R.id.tv_title)
        flVoiceBg = view.findViewById(R.id.fl_voice_bg)
        ivVoice = view.findViewById(R.id.iv_voice)
        // Tints the voice icon with the skin's secondary colour instead of the colour the layout
        // gives it.
        SkinThemeResource.getColor(context, SkinR.color.skin_secondary).let {
            ivVoice.setColorFilter(it)
        }
        tvDuration = view.findViewById(R.id.tv_duration)
        flReplay = view.findViewById(R.id.fl_reply)
        tvReply = view.findViewById(R.id.tv_reply)

        // Passes this view as the IVoiceChatView, so the presenter draws into the background, icon
        // and duration views returned by the overrides below.
        voiceChatViewRefreshUIPresenter = VoiceChatViewRefreshUIPresenter(context, this)
    }

    private fun registerListener() {
        flVoiceBg.setOnClickListener {
            // Playback is refused while a VoIP call is being handled, and a toast says why.
            if (VoipHelper.isHandlingVoipCall()) {
                AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
                return@setOnClickListener
            }

            playAudio()
        }
    }

    fun setData(message: ReferenceMessage) {
        this.message = message

        val referencingMessage = message.referencingChatMessage
        // For any other quoted message type, the views and the voice field are left as they were.
        if (referencingMessage is VoiceChatMessage) {
            this.referencingVoiceChatMessage = referencingMessage

            voiceChatViewRefreshUIPresenter.refreshItemView(referencingVoiceChatMessage)

            tvReply.text = message.reply

            // 设置作者名字
            PinHelper.setAuthorNameView(tvAuthorName, message)
        }
    }

    fun playAudio() {
        val audioPath: String = VoiceChatMessage.getAudioPath(
            context, referencingVoiceChatMessage.deliveryId
        )
        val file = File(audioPath)
        // With no audio file on disk, the playing flag is cleared so that the tap goes down the
        // start branch instead of trying to stop.
        if (!file.exists()) {
            referencingVoiceChatMessage.playing = false
        }

        // Tapping a clip that is playing stops it; tapping one that is not playing starts it.
        if (referencingVoiceChatMessage.playing) {
            AudioRecord.stopPlaying()
            referencingVoiceChatMessage.playing = false
            voiceChatViewRefreshUIPresenter.stopPlayingAnimation()
        } else {
            // isPlayAlone together with setNeedTryPlayNext(false) plays only this clip, without
            // moving on to the next voice message.
            referencingVoiceChatMessage.isPlayAlone = true
            val params = PlayAudioInChatDetailViewParams()
            params.setContext(context)
            params.setVoiceChatMessage(referencingVoiceChatMessage)
            params.setNeedTryPlayNext(false)
            // The presenter gets the playback events, so it can update the icon animation.
            params.setVoicePlayingListener(voiceChatViewRefreshUIPresenter)
            AudioRecord.playAudioInChatDetailView(params)
            // The flag is set right after playback is requested, so the next tap takes the stop
            // branch.
            referencingVoiceChatMessage.playing = true
        }
    }


    /**
     * These three getters are the views the presenter animates and fills in.
     */
    override fun voiceBgFlView(): FrameLayout {
        return flVoiceBg
    }

    override fun voiceView(): ImageView {
        return ivVoice
    }

    override fun durationView(): TextView {
        return tvDuration
    }
}
