package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.text.format.Formatter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.velbevan.workplus.utils.FileMediaTypeUtil

/**
 * The file line of a file message (in a chat bubble, a pinned message, a merged-message detail):
 * the file's type icon, its name, its size and its transfer state on this device.
 */
class ChatFileItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val ivFileType: ImageView
    val tvFileName: TextView
    val tvFileSize: TextView
    val tvFileStatus: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_chat_file_item, this)
        ivFileType = findViewById(R.id.iv_file_type)
        tvFileName = findViewById(R.id.tv_file_name)
        tvFileSize = findViewById(R.id.tv_file_size)
        tvFileStatus = findViewById(R.id.tv_file_status)
    }

    fun refreshFileItem(message: FileTransferChatMessage) {
        ivFileType.setImageResource(FileMediaTypeUtil.getFileTypeIcon(message))
        tvFileName.text = message.name
        tvFileSize.text = Formatter.formatShortFileSize(context, message.size)
        val status = statusText(message)
        tvFileStatus.text = status
        tvFileStatus.visibility = if (status.isEmpty()) View.GONE else View.VISIBLE
    }

    /** The file's state in words; a file past its expiry time shows as expired whatever its state here. */
    private fun statusText(message: FileTransferChatMessage): String {
        if (TimeUtil.isOverdueDate(TimeUtil.getCurrentTimeInMillis(), message.expiredTime) || FileStatus.EXPIRED == message.fileStatus) {
            return context.getString(R.string.expired_str)
        }
        return when (message.fileStatus) {
            FileStatus.DOWNLOADED, FileStatus.SENDED -> context.getString(R.string.chat_file_downloaded)
            FileStatus.DOWNLOADING -> "${context.getString(R.string.downloading)} ${message.progress}%"
            FileStatus.SENDING -> "${message.progress}%"
            FileStatus.DOWNLOAD_FAIL -> context.getString(R.string.download_fail)
            FileStatus.SEND_FAIL, FileStatus.SEND_CANCEL -> context.getString(R.string.chat_file_send_fail)
            else -> context.getString(R.string.chat_file_not_downloaded)
        }
    }
}
