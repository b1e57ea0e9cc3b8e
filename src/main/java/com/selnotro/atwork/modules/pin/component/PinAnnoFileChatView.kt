/*
 * Shows a pinned file-transfer announcement as a file row plus a comment with coloured mentions.
 * Only the one-argument constructor inflates the layout and wires the click handler. The
 * attribute-set constructor leaves fileItemView and tvComment null, so their calls in setData are
 * skipped. A tap only acts after setData has stored a message, and it opens the file through
 * PinHelper using the host activity's fragment manager.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.velbevan.workplus.resources.R.color
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.ChatFileItemView
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper
import com.selnotro.atwork.modules.chat.util.TextMsgHelper
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.pin.util.PinHelper

class PinAnnoFileChatView : RelativeLayout {

    private var mContext: Context? = null

    private var fileItemView: ChatFileItemView? = null
    private var tvComment: TextView? = null

    private var message: AnnoFileTransferChatMessage? = null

    constructor(context: Context) : super(context) {
        mContext = context
        findView()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_anno_file_chat, this)

        fileItemView = view.findViewById(R.id.chat_file_line)
        tvComment = view.findViewById(R.id.tv_comment)
    }

    private fun registerListener() {
        fileItemView?.setOnClickListener {
            // The host must be a FragmentActivity, because its supportFragmentManager is passed on
            // below.
            if (null == message || context !is FragmentActivity) {
                return@setOnClickListener
            }

            // The tap stops here when FilePermissionManager reports no permission for this
            // message.
            if (FilePermissionManager.noPermissionImageReceive(message, true)) {
                return@setOnClickListener
            }

            PinHelper.handlePinFileShow(message!!.deliveryId, message!!, (context as FragmentActivity).supportFragmentManager)

        }
    }

    fun setData(message: AnnoFileTransferChatMessage) {
        this.message = message

        fileItemView?.refreshFileItem(message)
        // The status line that refreshFileItem fills is hidden in the pinned view.
        fileItemView?.tvFileStatus?.visibility = View.GONE

        // highlight @ mentions in the comment
        val text = TextMsgHelper.getShowText(message.comment)
        val ss = SpannableString(text)
        // Mentions of users in mAtUserList are coloured first, then filterCommonAtAll works on the
        // same spannable, both with the peer_link colour.
        AutoLinkHelper.getAtInstance().filterSingleAt(message.mAtUserList, ss, context.resources.getColor(color.peer_link))
        AutoLinkHelper.getInstance().filterCommonAtAll(ss, context.resources.getColor(color.peer_link))
        tvComment?.text = ss
    }


}
