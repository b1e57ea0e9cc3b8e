/*
 * Shows a quoted channel-card share message: the view inflates its own layout and hands its cover,
 * name and second-title views to a ChannelCardChatViewRefreshUIPresenter, which fills them once
 * the base class has set the author name.
 */
package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ComponentMessageReferencingChannelCardBinding
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IChannelCardChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ChannelCardChatViewRefreshUIPresenter

class ChannelCardMessageReferencingView : RefreshReferencingBasicView<ShareChatMessage>, IChannelCardChatView {
    private val binding = inflate(ComponentMessageReferencingChannelCardBinding::inflate)

    constructor(context: Context) : super(context)

    init {
        // Set in init so the presenter exists before any refreshUI call, which the base class
        // forwards to it.
        presenter = ChannelCardChatViewRefreshUIPresenter(this)
    }

    override fun getReferencingAuthorView() = binding.tvTitle

    override fun coverView(): ImageView = binding.ivCover

    override fun titleView(): TextView = binding.tvName

    override fun secondTitleView() = binding.tvSecondTitle
}
