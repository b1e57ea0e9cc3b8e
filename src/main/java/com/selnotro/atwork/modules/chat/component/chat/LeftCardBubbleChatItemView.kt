/*
 * Inflates the shared left card row layout and hands its views to LeftBasicUserChatItemView and
 * its base through the getter overrides, so the name, avatar, emblem, tags and select mark are
 * filled by that shared code. Subclasses reach only llContent, the container they fill with the
 * bubble's content. Every view is looked up once, at construction, and kept for the row's
 * lifetime.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R

/**
 * Someone else's message shown in a card bubble (chat_left_card_message): the sender beside the
 * bubble. The subclass fills the bubble ([llContent]) and handles its taps.
 */
abstract class LeftCardBubbleChatItemView(context: Context) : LeftBasicUserChatItemView(context) {

    private val vRoot: View
    private val ivAvatar: ImageView
    private val tvName: TextView
    private val tvSubTitle: TextView
    private val tvInfo: TextView
    private val llTags: LinearLayout
    private val ivEmblem: ImageView
    private val ivSelect: ImageView
    private val ivPortrait: ImageView
    private val messageSourceView: MessageSourceView
    protected val llContent: LinearLayout

    init {
        // With this row as the root, the layout is attached to the row itself, and the lookups
        // below search the inflated tree.
        val view = LayoutInflater.from(context).inflate(R.layout.chat_left_card_message, this)
        vRoot = view.findViewById(R.id.rl_root)
        ivAvatar = view.findViewById(R.id.chat_left_text_avatar)
        tvName = view.findViewById(R.id.chat_left_text_username)
        tvSubTitle = view.findViewById(R.id.chat_left_text_sub_title)
        tvInfo = view.findViewById(R.id.tv_left_user_info)
        llTags = view.findViewById(R.id.ll_tags)
        ivEmblem = view.findViewById(R.id.iv_emblem)
        ivSelect = view.findViewById(R.id.left_text_select)
        ivPortrait = view.findViewById(R.id.iv_portrait)
        messageSourceView = view.findViewById(R.id.message_srouce_from)
        llContent = view.findViewById(R.id.ll_chat_left_content)
    }

    override fun getSelectView(): ImageView = ivSelect

    override fun getMessageRootView(): View = vRoot

    /**
     * llContent is both the container subclasses fill and the content root handed to the base
     * class.
     */
    override fun getContentRootView(): View = llContent

    override fun getAvatarView(): ImageView = ivAvatar

    override fun getPortraitView(): ImageView = ivPortrait

    override fun getMessageSourceView(): MessageSourceView = messageSourceView

    override fun getNameView(): TextView = tvName

    override fun getSubTitleView(): TextView = tvSubTitle

    override fun getInfoView(): TextView = tvInfo

    /**
     * The tag row always exists here, so the base class hides it for a message not from a bot
     * unless discussion member tags are shown.
     */
    override fun getTagLinerLayout(): View = llTags

    override fun getEmblemView(): ImageView = ivEmblem

    /**
     * This layout has no confirm view for urgent messages; the base class's hide call skips it
     * through its null check.
     */
    override fun getConfirmEmergencyView(): TextView? = null
}
