/*
 * Shows an App on the home bot list. Its mAppName becomes the name, and its avatar media id is
 * loaded into the image view by ImageCacheHelper, with round options based on the default app skin
 * image.
 */
package com.selnotro.atwork.modules.bot.ui.component

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.resources.skin.R
import com.selnotro.atwork.databinding.ItemHomeBotListBinding
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.utils.ImageCacheHelper

class HomeBotListItemView : RelativeLayout {
    private val binding = inflate(ItemHomeBotListBinding::inflate)

    constructor(context: Context) : super(context)

    fun setData(item: App?) {
        // A null item leaves the row showing whatever it held before.
        item?.also {
            binding.tvBotName.text = it.mAppName
            ImageCacheHelper.displayImageByMediaId(it.avatar, binding.ivBot,
                ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(R.mipmap.w6s_skin_img_icon_app_default, -1)
            )
        }
    }

}
