/*
 * Shows a selectable bot row whose check image follows the bot's select flag, with the name and
 * image views handed to BotUI.displayBotInfo.
 */
package com.selnotro.atwork.modules.bot.ui.component

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.resources.skin.R
import com.selnotro.atwork.databinding.ItemBotListSelectBinding
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.BotUI

class BotListSelectItemView : RelativeLayout {
    private val binding = inflate(ItemBotListSelectBinding::inflate)

    constructor(context: Context) : super(context)

    /**
     * A null item changes nothing. For a non-null item both branches set the check icon, so a
     * recycled row cannot keep the previous bot's selected or unselected image.
     */
    fun setData(item: Bot?) {
        item?.also {
            if (it.select) {
                binding.ivBotSelect.setImageResource(R.mipmap.w6s_skin_img_icon_selected)
            } else {
                binding.ivBotSelect.setImageResource(R.mipmap.w6s_skin_img_icon_unselected)
            }
            BotUI.displayBotInfo(it, binding.tvBotName, binding.ivBot)
        }
    }

}
