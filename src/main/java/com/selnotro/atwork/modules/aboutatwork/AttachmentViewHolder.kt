/*
 * Holds one feedback attachment row; the cast means any item view that is not a
 * FeedbackAttachmentItemView throws ClassCastException.
 */
package com.selnotro.atwork.modules.aboutatwork

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.aboutatwork.component.FeedbackAttachmentItemView

class AttachmentViewHolder(itemView: View): BaseViewHolder(itemView) {
    val item: FeedbackAttachmentItemView?

    init {
        item = itemView as FeedbackAttachmentItemView
    }
}
