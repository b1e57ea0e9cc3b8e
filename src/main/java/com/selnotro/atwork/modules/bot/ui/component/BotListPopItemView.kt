/*
 * Shows one bot in a popup list, passing only a name view and an image view to
 * BotUI.displayBotInfo.
 */
package com.selnotro.atwork.modules.bot.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemBotListPopBinding
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.BotUI

@SuppressLint("ViewConstructor")
class BotListPopItemView : RelativeLayout {
    private val binding = inflate(ItemBotListPopBinding::inflate)

    constructor(context: Context) : super(context)

    /**
     * A null item changes nothing, so a reused row keeps the bot it showed before.
     */
    fun setData(item: Bot?) {
        item?.also {
            BotUI.displayBotInfo(it, binding.tvBotName, binding.ivBot)
        }
    }

}
