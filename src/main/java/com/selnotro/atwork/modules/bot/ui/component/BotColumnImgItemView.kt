/*
 * A list item view that inflates its own layout once when built and shows a bot's avatar through
 * BotUI.
 */
package com.selnotro.atwork.modules.bot.ui.component

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemViewBotColumnImgBinding
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.BotUI

class BotColumnImgItemView(context: Context) : RelativeLayout(context) {

    private val binding = inflate(ItemViewBotColumnImgBinding::inflate)

    fun setBotImg(item: Bot?) {
        // A null bot does nothing, so whatever avatar the view already showed stays in place.
        item?.let {
            BotUI.setBotAvatar(binding.ivBot, it)
        }
    }
}
