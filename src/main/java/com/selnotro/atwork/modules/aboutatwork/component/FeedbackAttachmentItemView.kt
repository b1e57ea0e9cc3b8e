/*
 * Renders one feedback attachment cell from a MediaItem. An item whose identifier equals icf_more,
 * ignoring case, gets a tinted icon-font drawable and no remove button. Any other item gets a
 * thumbnail loaded from its file path, a play icon if it is a VideoItem, and a remove button that
 * passes the item to the listener given at construction. The binding is inflated once in the
 * constructor, so every setImage call reuses the same views.
 */
package com.selnotro.atwork.modules.aboutatwork.component

import android.content.Context
import android.widget.RelativeLayout

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemFeedbackAttachmentBinding
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.model.file.VideoItem
import com.selnotro.atwork.modules.aboutatwork.OnFeedbackItemRemoveListener
import com.selnotro.atwork.utils.ImageCacheHelper
import com.mikepenz.iconics.utils.colorInt
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

class FeedbackAttachmentItemView : RelativeLayout {

    val listener: OnFeedbackItemRemoveListener
    val binding: ItemFeedbackAttachmentBinding

    constructor(context: Context?, listener: OnFeedbackItemRemoveListener) : super(context) {
        this.listener = listener
        binding = inflate(ItemFeedbackAttachmentBinding::inflate)
    }

    fun setImage(mediaItem: MediaItem) {
        // Reset first because rows are rebound: a cell that last showed a video must not keep its
        // play icon.
        binding.ivPlay.visibility = GONE
        if ("icf_more".equals(mediaItem.identifier, true)) {
            binding.ivRemove.visibility = GONE

            val drawable = SkinThemeResource.getIconfontDrawableBySizeDp(
                context,
                "w6s_skin_icf_chat_info_member_add",
                20
            )
            // If the drawable is null the tint is skipped, and setImageDrawable(null) then leaves
            // the cell blank.
            drawable?.colorInt = SkinThemeResource.getColor(
                context,
                com.velbevan.workplus.resources.R.color.alarm_network_text
            )
            // Nothing can be loading before the loader is set up, and cancelling then would throw.
            if (ImageLoader.getInstance().isInited) {
                ImageLoader.getInstance().cancelDisplayTask(binding.ivAttachment)
            }
            // The pending load was cancelled first, so a thumbnail request from an earlier binding
            // cannot overwrite this icon when it finishes.
            binding.ivAttachment.setImageDrawable(drawable);
        } else {
            if (mediaItem is VideoItem) {
                binding.ivPlay.visibility = VISIBLE
            }
            binding.ivRemove.visibility = VISIBLE
            ImageCacheHelper.displayImage(
                mediaItem.filePath,
                binding.ivAttachment,
                getLoadingOptions()
            )
            // The lambda captures this mediaItem; rebinding sets a new listener, so a click always
            // reports the item currently shown.
            binding.ivRemove.setOnClickListener {
                listener.onRemove(mediaItem)
            }
        }

    }

    private fun getLoadingOptions(): DisplayImageOptions {
        val builder = DisplayImageOptions.Builder()
        // The same square placeholder is shown while loading, for an empty path and on failure.
        builder.cacheOnDisk(true)
        builder.cacheInMemory(true)
        builder.showImageForEmptyUri(R.mipmap.loading_icon_square);
        builder.showImageOnLoading(R.mipmap.loading_icon_square);
        builder.showImageOnFail(R.mipmap.loading_icon_square);

        return builder.build()
    }

}
