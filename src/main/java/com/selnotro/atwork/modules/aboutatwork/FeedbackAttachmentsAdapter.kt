/*
 * Binds a list of media items to feedback attachment rows. Each row is a
 * FeedbackAttachmentItemView built in code rather than inflated from a layout, and all rows share
 * the adapter's remove listener. convert passes each MediaItem to its row's setImage.
 */
package com.selnotro.atwork.modules.aboutatwork

import android.content.Context
import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.modules.aboutatwork.component.FeedbackAttachmentItemView

class FeedbackAttachmentsAdapter(
    private val context: Context,
    mediaItems: MutableList<out MediaItem>,
    private val removeListener: OnFeedbackItemRemoveListener
) : BaseQuickAdapter<MediaItem, AttachmentViewHolder>(mediaItems) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): AttachmentViewHolder {
        return AttachmentViewHolder(FeedbackAttachmentItemView(context, removeListener))
    }

    /**
     * A null holder is skipped.
     */
    override fun convert(helper: AttachmentViewHolder?, item: MediaItem) {
        helper?.item?.setImage(item)
    }

}
