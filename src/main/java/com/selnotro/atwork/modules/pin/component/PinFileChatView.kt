/*
 * Shows a pinned file message through a ChatFileItemView and opens it on tap. setData stores the
 * message and refreshes the item with its file status line hidden. The click listener, wired once
 * in the one-argument constructor, passes the stored message and the activity's fragment manager
 * to PinHelper.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.ChatFileItemView
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.pin.util.PinHelper

class PinFileChatView : RelativeLayout {


    private var fileItemView : ChatFileItemView? = null

    private lateinit var mContext: Context

    private var message : FileTransferChatMessage? = null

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
        val v = inflater.inflate(R.layout.view_pin_file_chat, this)

        fileItemView = v.findViewById<View>(R.id.chat_file_line) as ChatFileItemView?
    }

    private fun registerListener() {
        fileItemView?.setOnClickListener {
            // Nothing happens before setData has run, or when the view is not hosted by a
            // FragmentActivity, since the call below needs its fragment manager.
            if(message == null || context is FragmentActivity == false) return@setOnClickListener

            // A true result from the permission check ends the click without showing the file.
            if(FilePermissionManager.noPermissionImageReceive(message, true)) return@setOnClickListener

            PinHelper.handlePinFileShow(message!!.deliveryId, message!!, (context as FragmentActivity).supportFragmentManager)
        }
    }

    fun setData(message: FileTransferChatMessage) {
        this.message = message
        fileItemView?.refreshFileItem(message)
        fileItemView?.tvFileStatus?.visibility = View.GONE
    }

}
