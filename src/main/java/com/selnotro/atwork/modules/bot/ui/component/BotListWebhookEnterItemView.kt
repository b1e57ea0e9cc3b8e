/*
 * Shows the fixed entry row for adding a custom webhook bot. It reuses the not-added row layout
 * but fills the views directly rather than through BotUI.displayBotInfo.
 */
package com.selnotro.atwork.modules.bot.ui.component

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemBotListNotAddedBinding
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.BotUI
import com.selnotro.atwork.utils.ImageViewUtil

class BotListWebhookEnterItemView : RelativeLayout {
    private val binding = inflate(ItemBotListNotAddedBinding::inflate)

    constructor(context: Context) : super(context)

    /**
     * The description is the webhook_enter_add_desc format string, filled with
     * BotUI.webhookFrom(conversationContext). The image is a local webhook icon, given 4.0f rect
     * corners by ImageViewUtil.
     */
    fun setContent(bot: Bot, isOwnerOrAdmin: Boolean, conversationContext: SourceContext) {
        binding.tvTitle.text = context.resources.getString(R.string.add_custom_webhook_bot)


        binding.tvDesc.text = String.format(context.resources.getString(R.string.webhook_enter_add_desc), BotUI.webhookFrom(conversationContext))

        binding.ivBot.setImageResource(R.mipmap.icon_webhook_bot_1)
        ImageViewUtil.setRect(binding.ivBot, 4.0f)
    }
}
