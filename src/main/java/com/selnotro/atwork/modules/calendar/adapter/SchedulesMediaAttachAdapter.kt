/*
 * A RecyclerView adapter that shows only the attachment entries of a media list, builds each row
 * in code and routes taps. The attachments list is filtered again from medias on every read, so
 * the item count and binding follow whatever medias holds at that moment. Each bound row sends its
 * taps to onAttachmentClick, which subclasses may override. The two listeners are optional and set
 * separately; with neither set, a tap on a working attachment does nothing.
 */
package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import android.text.format.Formatter
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus

/**
 * The attachments of a schedule being written: each with its name, size and upload state. A click
 * opens a picture or a file; a failed upload is handed to the re-upload listener instead.
 */
open class SchedulesMediaAttachAdapter(
    protected val context: Context?,
    protected val medias: List<SchedulesMediaFollow>
) : RecyclerView.Adapter<SchedulesMediaAttachAdapter.AttachViewHolder>() {

    /**
     * imageClick gets picture attachments and fileClick gets every other kind.
     */
    interface SchedulesMediaAttachItemClickListener {
        fun imageClick(bingAttachment: SchedulesAttachmentsData)

        fun fileClick(attachment: SchedulesAttachmentsData)
    }

    class AttachViewHolder(val itemLayout: LinearLayout, val nameView: TextView, val stateView: TextView) : RecyclerView.ViewHolder(itemLayout)

    /**
     * Protected so subclasses can call it directly.
     */
    protected var itemClickListener: SchedulesMediaAttachItemClickListener? = null

    private var reUploadListener: ((SchedulesAttachmentsData) -> Unit)? = null

    fun setMediaAttachItemClickListener(listener: SchedulesMediaAttachItemClickListener) {
        itemClickListener = listener
    }

    fun setOnReUploadListener(listener: (SchedulesAttachmentsData) -> Unit) {
        reUploadListener = listener
    }

    /**
     * A new filtered list is made on each access, so other SchedulesMediaFollow kinds are skipped
     * and positions count attachments only. For example, [attachment A, other X, attachment B]
     * gives two rows, A then B.
     */
    private val attachments: List<SchedulesAttachmentsData>
        get() = medias.filterIsInstance<SchedulesAttachmentsData>()

    override fun getItemCount(): Int = attachments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachViewHolder {
        val layout = LinearLayout(parent.context)
        layout.orientation = LinearLayout.VERTICAL
        // Padding is in raw pixels, not dp.
        layout.setPadding(24, 16, 24, 16)
        layout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val nameView = TextView(parent.context)
        val stateView = TextView(parent.context)
        layout.addView(nameView)
        layout.addView(stateView)
        return AttachViewHolder(layout, nameView, stateView)
    }

    override fun onBindViewHolder(holder: AttachViewHolder, position: Int) {
        val attachment = attachments[position]
        holder.nameView.text = attachment.name
        holder.stateView.text = stateText(holder.itemLayout.context, attachment)
        // A new listener is set on each bind and captures this row's attachment, so a recycled row
        // never opens its old one.
        holder.itemLayout.setOnClickListener { onAttachmentClick(attachment) }
    }

    private fun stateText(context: Context, attachment: SchedulesAttachmentsData): String {
        val size = Formatter.formatShortFileSize(context, attachment.size)
        // Sending shows the size plus the upload percentage, and a failed upload adds a retry
        // prompt. Any other status shows the size alone.
        return when (attachment.mFileStatus) {
            FileStatus.SENDING -> "$size  上传中 ${attachment.mProgress}%"
            FileStatus.SEND_FAIL -> "$size  上传失败，点击重试"
            else -> size
        }
    }

    protected open fun onAttachmentClick(attachment: SchedulesAttachmentsData) {
        // Failure is checked first, so a failed picture is handed for re-upload rather than
        // opened.
        if (FileStatus.SEND_FAIL == attachment.mFileStatus) {
            reUploadListener?.invoke(attachment)
            // Every row is rebound so the status text shows whatever the listener changed. With no
            // listener set, this only redraws.
            notifyDataSetChanged()
            return
        }
        if (attachment.isImgType) {
            itemClickListener?.imageClick(attachment)
        } else {
            itemClickListener?.fileClick(attachment)
        }
    }
}
