/*
 * Shows a bot that is not yet added, as the counterpart of the added-bot row. setContent shows the
 * add icon only for owners or admins, then passes the bot with its title, image and description
 * views to BotUI.displayBotInfo.
 */
package com.selnotro.atwork.modules.bot.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemBotListNotAddedBinding
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.BotUI

@SuppressLint("ViewConstructor")
class BotListNotAddedItemView : RelativeLayout {
    private val binding = inflate(ItemBotListNotAddedBinding::inflate)

    constructor(context: Context) : super(context)

    fun setContent(bot: Bot, isOwnerOrAdmin: Boolean) {
        binding.ivAddBot.visibility = if (isOwnerOrAdmin) View.VISIBLE else View.GONE

        BotUI.displayBotInfo(bot, binding.tvTitle, binding.ivBot, binding.tvDesc)
    }

}
