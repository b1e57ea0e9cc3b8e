package com.selnotro.atwork.modules.bing.listener

import com.selnotro.atwork.modules.bing.component.BingAttachmentView
import com.w6s.model.bing.BingAttachment

/** The actions on an attachment row: cancel its upload, delete it, upload it again after a failure. */
interface OnBingAttachmentActionListener {
    fun onCancel(view: BingAttachmentView)

    fun onDelete(view: BingAttachmentView)

    fun reUpload(view: BingAttachmentView, bingUploadAttachment: BingAttachment)
}
