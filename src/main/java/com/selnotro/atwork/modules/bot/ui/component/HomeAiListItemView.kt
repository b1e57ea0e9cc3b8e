/*
 * Shows an AI assistant entry on the home list from an AiBean. It sets the title and description,
 * shows a flag marker only when otherBot is true, and picks the image from either a local resource
 * or a media id.
 */
package com.selnotro.atwork.modules.bot.ui.component

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.resources.skin.R
import com.selnotro.atwork.databinding.ItemHomeAiListBinding
import com.selnotro.atwork.modules.bot.entity.AiBean
import com.selnotro.atwork.utils.ImageCacheHelper

class HomeAiListItemView : RelativeLayout {
    private val binding = inflate(ItemHomeAiListBinding::inflate)

    constructor(context: Context) : super(context)

    fun setData(item: AiBean?) {
        item?.also {
            binding.tvBotName.text = it.title
            binding.tvContent.text = it.desc
            binding.tvBotFlag.visibility = if (it.otherBot) View.VISIBLE else View.GONE
            // The local icon is used only when avatar is empty and icon is not -1. Every other
            // case, such as a non-empty avatar or an icon of -1, loads avatar through
            // ImageCacheHelper, with round options built on the default app skin image.
            if (it.avatar.isEmpty() && it.icon != -1) {
                binding.ivBot.setImageResource(it.icon)
            } else {
                ImageCacheHelper.displayImageByMediaId(it.avatar, binding.ivBot,
                    ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(R.mipmap.w6s_skin_img_icon_app_default, -1)
                )
            }
        }
    }

}
