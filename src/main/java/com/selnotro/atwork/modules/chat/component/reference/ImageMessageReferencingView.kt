/*
 * Shows a quoted still-image message as a square thumbnail below the author name, sharing the GIF
 * view's layout; the side is worked out in a pre-draw callback because it needs measured heights.
 */
package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import androidx.core.view.doOnPreDraw
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ComponentMessageReferencingImageBinding
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.utils.ImageChatHelper

class ImageMessageReferencingView : RefreshReferencingBasicView<ImageChatMessage> {
    private val binding = inflate(ComponentMessageReferencingImageBinding::inflate)

    constructor(context: Context) : super(context)

    override fun getReferencingAuthorView() = binding.tvTitle

    override fun refreshUI(message: ImageChatMessage) {
        super.refreshUI(message)

        binding.tvTitle.doOnPreDraw {
            // Example: a 72px root, a 24px title and 5dp converted to 8px leave a 40px square for
            // the image.
            val imageSize = (binding.root.height - it.height - DensityUtil.dip2px(5f))
            ViewUtil.setSize(binding.ivContent, imageSize, imageSize)

            // The image is loaded only after the size is set, so it fills the final square.
            ImageChatHelper.initImageContent(message, binding.ivContent, R.mipmap.loading_icon_square, false)

        }
    }

}
