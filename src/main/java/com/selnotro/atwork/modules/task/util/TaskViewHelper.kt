/*
 * Renders a task's attachments into a LinearLayout, one BingAttachmentView per attachment,
 * clearing the layout first so repeated calls do not stack rows. When the viewer is not the task
 * owner, it asks FilePermissionManager about the owner and may set canReceiveImage to false on
 * every attachment. toMutableList copies only the list, so those flags land on the same attachment
 * objects the task holds.
 */
package com.selnotro.atwork.modules.task.util

import android.content.Context
import android.widget.LinearLayout

import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.modules.bing.component.BingAttachmentView
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentActionListener
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentItemClickListener
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingMediaFollow

fun showTaskAttachments(
    context: Context, vAttachmentLayout: LinearLayout, task: Task,
    actionListener: OnBingAttachmentActionListener?,
    listener: OnBingAttachmentItemClickListener?,
) {
    vAttachmentLayout.removeAllViews()
    val files = task.attachments.toMutableList()
    if (!ListUtil.isEmpty(files)) {

        // This check runs only for non-owners, and it asserts that owner and owner_id are
        // non-null.
        if (LoginUserInfo.getInstance().getLoginUserId(context) != task.owner!!.owner_id!!) {
            FilePermissionManager.checkReceiveImageDenyAndAllowDataPermission(
                context,
                arrayListOf(task.owner!!.owner_id!!)
            ) { pair ->

                val denyData = pair.first
                val allowData = pair.second
                // Either map explicitly refusing the owner blocks receiving images
                if (denyData[task.owner!!.owner_id!!] == false || allowData[task.owner!!.owner_id!!] == false) {
                    for (file in files) {
                        file.canReceiveImage = false
                    }
                }
            }
        }

        showTaskFileAttachments(context, vAttachmentLayout, files, actionListener, listener)
    }
}

fun showTaskFileAttachments(
    context: Context, vAttachmentLayout: LinearLayout?,
    fileAttachments: List<BingAttachment>, actionListener: OnBingAttachmentActionListener?,
    listener: OnBingAttachmentItemClickListener?,
) {

    // Only the final index is flagged as last; for example, with three attachments only index 2
    // gets true. With a null layout, the views are still built but never added.
    for (i in fileAttachments.indices) {
        val attachmentView = BingAttachmentView(context, actionListener, listener)
        val follow: BingMediaFollow = fileAttachments[i]
        attachmentView.setBingAttachmentView(follow, arrayOf(), i == fileAttachments.size - 1)
        vAttachmentLayout?.addView(attachmentView)
    }
}
