/*
 * Shows one selectable icon tile. setContent turns the item's avatar name into a mipmap drawable,
 * rounds the image corners, and shows or hides the selection background according to the item's
 * selected flag.
 */
package com.selnotro.atwork.modules.bot.ui.component

import android.content.Context
import android.widget.RelativeLayout

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemViewWebhookSelectIconBinding
import com.selnotro.atwork.modules.bot.entity.WebhookIconSelectBean
import com.selnotro.atwork.utils.ImageViewUtil

class WebhookIconSelectView: RelativeLayout {

    private val binding = inflate(ItemViewWebhookSelectIconBinding::inflate)

    constructor(context: Context) : super(context)

    fun setContent(item: WebhookIconSelectBean) {
        binding.ivAvatar.setImageResource(getMipmapResourceId(context, item.avatar))
        ImageViewUtil.setRect(binding.ivAvatar, 8f)

        if (item.selected) {
            binding.bgSelect.visibility = VISIBLE
        } else {
            binding.bgSelect.visibility = INVISIBLE
        }
    }

    /**
     * Looks the name up among the mipmap resources of the app's own package. A name with no
     * matching resource gives 0, which getIdentifier returns when nothing is found.
     */
    fun getMipmapResourceId(context: Context, resName: String?): Int {
        return context.resources.getIdentifier(resName, "mipmap", context.packageName)
    }
}
