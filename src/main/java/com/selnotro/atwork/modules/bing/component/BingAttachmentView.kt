package com.selnotro.atwork.modules.bing.component

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import android.text.format.Formatter
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentActionListener
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentItemClickListener
import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingHyperlink
import com.w6s.model.bing.BingMediaFollow

/**
 * One attachment row of a bing or a task: a file (name, size, upload or download state and its
 * action) or a link (title and address). [bingViewId] is the id of the attachment it shows.
 */
class BingAttachmentView(
    context: Context,
    private val actionListener: OnBingAttachmentActionListener?,
    private val clickListener: OnBingAttachmentItemClickListener?
) : LinearLayout(context) {

    /** Told once the shown attachment has finished uploading. */
    interface AttachmentUploadFinishListener {
        fun hasUploadFinishAttachment()
    }

    var bingViewId: String = ""
        private set

    private val tvTitle = TextView(context)
    private val tvInfo = TextView(context)
    private val tvAction = TextView(context)
    private val vDivider = View(context)

    init {
        orientation = VERTICAL
        addView(tvTitle)
        addView(tvInfo)
        addView(tvAction)
        addView(vDivider, LayoutParams(LayoutParams.MATCH_PARENT, 1))
    }

    fun setBingAttachmentView(follow: BingMediaFollow, finishListeners: Array<AttachmentUploadFinishListener>, isLast: Boolean) {
        bingViewId = follow.id
        tvTitle.text = follow.title
        vDivider.visibility = if (isLast) View.GONE else View.VISIBLE
        setOnClickListener { clickListener?.onItemClick(follow, 0, this) }
        tvAction.setOnClickListener(null)
        tvAction.visibility = View.GONE

        if (follow is BingHyperlink) {
            tvInfo.text = follow.linkUrl
            return
        }
        val attachment = follow as? BingAttachment ?: return
        val size = Formatter.formatShortFileSize(context, attachment.attachmentSize)
        when (attachment.attachmentFileStatus) {
            FileStatus.SENDING -> {
                tvInfo.text = "$size  ${attachment.uploadProgress}%"
                showAction(context.getString(R.string.cancel)) { actionListener?.onCancel(this) }
            }
            FileStatus.SEND_FAIL -> {
                tvInfo.text = context.getString(R.string.fail_upload)
                showAction("重新上传") { actionListener?.reUpload(this, attachment) }
            }
            FileStatus.SENDED -> {
                tvInfo.text = size
                // Only rows that can act on the attachment (a bing or task being edited) offer delete.
                if (actionListener != null) {
                    showAction("删除") { actionListener.onDelete(this) }
                }
                finishListeners.forEach { it.hasUploadFinishAttachment() }
            }
            FileStatus.DOWNLOADED -> tvInfo.text = "$size  已下载"
            else -> tvInfo.text = size
        }
    }

    /** The file of the shown attachment is on the device now. */
    fun setAsDownloaded() {
        tvInfo.text = "${tvInfo.text.toString().substringBefore("  ")}  已下载"
    }

    private fun showAction(text: String, action: () -> Unit) {
        tvAction.text = text
        tvAction.visibility = View.VISIBLE
        tvAction.setOnClickListener { action() }
    }
}
