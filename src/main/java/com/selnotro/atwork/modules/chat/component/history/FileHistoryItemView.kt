/*
 * Shows a file message in the history list as a type icon and a file name, and opens a file status
 * dialog when the row is tapped. refreshView sets the time through the base class. It then fills
 * the icon, the name and the click action, but only for a FileTransferChatMessage.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.utils.FileMediaTypeUtil
import com.selnotro.atwork.databinding.ItemMessageHistoryFileViewBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.chat.util.AudioRecord

class FileHistoryItemView : BasicHistoryItemView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    val binding: ItemMessageHistoryFileViewBinding = inflate(ItemMessageHistoryFileViewBinding::inflate)

    override fun getTimeView(): TextView {
        return binding.tvTime
    }

    override fun refreshView(fragment: Fragment, message: ChatPostMessage, app: AppBundles?) {
        super.refreshView(fragment, message, app)

        if (message is FileTransferChatMessage) {
            binding.ivCover.setImageResource(FileMediaTypeUtil.getFileTypeIcon(message))
            binding.tvTitle.text = message.name

            binding.vRoot.setOnClickListener {
                showFile(fragment, app, message)
            }

        }

    }

    /**
     * Builds the dialog with the app's id, or null when no app is given, and shows it through the
     * host fragment's manager under the tag FILE_DIALOG. If the fragment has no manager, nothing
     * is shown, but any audio playing through AudioRecord is still stopped.
     */
    private fun showFile(fragment: Fragment, app: AppBundles?, fileTransferChatMessage: FileTransferChatMessage) {
        val fileStatusFragment = FileStatusFragment()
        fileStatusFragment.initBundle(app?.appId, fileTransferChatMessage, null)
        fragment.fragmentManager?.let { fileStatusFragment.show(it, "FILE_DIALOG") }
        AudioRecord.stopPlaying()
    }

    companion object
}
