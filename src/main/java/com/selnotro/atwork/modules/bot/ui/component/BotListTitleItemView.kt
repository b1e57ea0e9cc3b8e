/*
 * Shows a section header in the bot list, taking its text from the titleContent of a Bot item.
 */
package com.selnotro.atwork.modules.bot.ui.component

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemBotListTitleBinding
import com.selnotro.atwork.infrastructure.model.bot.Bot

class BotListTitleItemView : RelativeLayout {
    private val binding = inflate(ItemBotListTitleBinding::inflate)

    constructor(context: Context) : super(context)

    /**
     * A null item leaves the previous header text in place.
     */
    fun setContent(item: Bot?) {
        item?.also {
            binding.tvTitle.text = it.titleContent
        }
    }
}
