/*
 * Displays one discussion template as a card with a cover image, a name and a description. Each
 * constructor sizes the card root once through findViews. refreshItem rebinds all three parts from
 * a DiscussionTemplate, so the same view can be reused for another template. The built-in common
 * option and real templates take separate paths, both for the image source and for the texts.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemViewDiscussionTemplateBinding
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.velbevan.workplus.resources.skin.R as SkinR

class DiscussionTemplateItemView : FrameLayout {

    private val binding: ItemViewDiscussionTemplateBinding = inflate(ItemViewDiscussionTemplateBinding::inflate)

    constructor(context: Context) : super(context) {
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }

    private fun findViews() {
        // The width is the screen width minus clRoot's left and right margins. Each margin counts
        // as 0 when the layout params are missing or are not margin params, so a 1080 px screen
        // with 24 px margins gives 1032.
        ViewUtil.setWidth(binding.clRoot, ScreenUtils.getScreenWidth(context).minus(binding.clRoot.layoutParams?.let { (it as? ViewGroup.MarginLayoutParams)?.leftMargin } ?: 0).minus(binding.clRoot.layoutParams?.let { (it as? ViewGroup.MarginLayoutParams)?.rightMargin } ?: 0))

    }


    fun refreshItem(discussionTemplate: DiscussionTemplate) {
        if (discussionTemplate.isCommonNoTemplate) {
            ImageDisplayHelper.displayImage(
                binding.ivTemplateCover,
                DisplayInfo(
                    defaultResId = R.mipmap.icon_common_discussion
                )
            )
            binding.tvTemplateName.text = context.getString(R.string.common_template_discussion)
            // The configured maximum member count is formatted into the notice text.
            binding.tvTemplateDesc.text =
                context.getString(R.string.common_discussion_create_notice, AtworkConfig.DISSCUSSION_CONFIG.discussionMemberCountMax.toString())

            binding.tvTemplateName.setTextColor(SkinThemeResource.getColor(context, SkinR.color.skin_primary_text))
            binding.tvTemplateDesc.setTextColor(SkinThemeResource.getColor(context, SkinR.color.skin_secondary_text))


        } else {
            // Loads the cover by media id, passing fail_cover_square_size in the rect options.
            ImageCacheHelper.displayImageByMediaId(
                discussionTemplate.icon,
                binding.ivTemplateCover,
                ImageCacheHelper.getRectOptions(R.mipmap.fail_cover_square_size)
            )

            binding.tvTemplateName.text = discussionTemplate.getNameI18n(context)
            binding.tvTemplateDesc.text = discussionTemplate.getDescI18n(context)

            // Both branches set the colours on every refresh, so a reused view always shows the
            // current skin colours.
            binding.tvTemplateName.setTextColor(SkinThemeResource.getColor(context, SkinR.color.skin_primary_text))
            binding.tvTemplateDesc.setTextColor(SkinThemeResource.getColor(context, SkinR.color.skin_secondary_text))
        }

    }



}
