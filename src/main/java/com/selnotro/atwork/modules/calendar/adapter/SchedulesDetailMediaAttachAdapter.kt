package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * The attachments of a schedule shown in its detail. Pictures open only when the viewer may
 * receive pictures from the schedule's owner ([setCanReceiveImg]); failed uploads are retried only
 * when [canReUpload].
 */
class SchedulesDetailMediaAttachAdapter(
    context: Context?,
    medias: List<SchedulesMediaFollow>,
    private val canReUpload: Boolean
) : SchedulesMediaAttachAdapter(context, medias) {

    private var canReceiveImg = true

    fun setCanReceiveImg(canReceiveImg: Boolean) {
        this.canReceiveImg = canReceiveImg
        notifyDataSetChanged()
    }

    fun setSchedulesMediaAttachItemClickListener(listener: SchedulesMediaAttachItemClickListener) {
        setMediaAttachItemClickListener(listener)
    }

    override fun onAttachmentClick(attachment: SchedulesAttachmentsData) {
        if (attachment.isImgType && !canReceiveImg) {
            AtworkToast.showResToast(R.string.file_no_permission)
            return
        }
        if (!canReUpload && attachment.isImgType) {
            itemClickListener?.imageClick(attachment)
            return
        }
        if (!canReUpload) {
            itemClickListener?.fileClick(attachment)
            return
        }
        super.onAttachmentClick(attachment)
    }
}
