package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.modules.wallet_1.component.GradientView

/** A chat item showing a red envelope: summary, state, cover, its mask and icon. */
interface IRedPacketChatView : IChatView {
    fun summaryView(): TextView

    fun stateView(): TextView

    fun coverView(): ImageView

    fun maskView(): GradientView

    fun redEnvelopeIcon(): ImageView
}
