/*
 * Shows a bot that is already added, with a remove control that only owners or admins see.
 * setContent toggles that control, then passes the bot with the title, image and description views
 * to BotUI.displayBotInfo.
 */
package com.selnotro.atwork.modules.bot.ui.component

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemBotListAddedBinding
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.BotUI

class BotListAddedItemView : RelativeLayout {
    private val binding = inflate(ItemBotListAddedBinding::inflate)

    constructor(context: Context) : super(context)

    fun setContent(bot: Bot, isOwnerOrAdmin: Boolean) {
        binding.llRemoveBot.visibility = if (isOwnerOrAdmin) View.VISIBLE else View.GONE

        BotUI.displayBotInfo(bot, binding.tvTitle, binding.ivBot, binding.tvDesc)
    }
}
