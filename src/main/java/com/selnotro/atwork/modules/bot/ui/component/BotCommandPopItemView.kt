/*
 * A pop-up row view that inflates its layout once and shows one bot command's localized name and
 * description.
 */
package com.selnotro.atwork.modules.bot.ui.component

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemBotCommandPopBinding
import com.selnotro.atwork.infrastructure.model.bot.BotCommand

class BotCommandPopItemView(context: Context) : RelativeLayout(context) {

    private val binding = inflate(ItemBotCommandPopBinding::inflate)

    fun setData(item: BotCommand?) {
        item?.let {
            with(binding) {
                // substring(1) drops the first character, so "ab" shows as "b"; an empty name
                // throws.
                tvBotName.text = item.getNameI18n(context).substring(1)
                // The description is wrapped in parentheses: "x" shows as "(x)".
                tvBotDesc.text = "(" + item.getDescI18n(context) + ")"
            }
        }
    }
}
