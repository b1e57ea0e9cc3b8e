/*
 * Hosts the no-permission text content inside the shared carrier view: the carrier asks
 * newContentView for its content view, and this class builds one and keeps a reference to it.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item

import android.annotation.SuppressLint
import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.content.MultipartMessageDetailNoPermissionTextContentView

@SuppressLint("ViewConstructor")
class MultipartMessageNoPermissionTextView(context: Context) : MultipartMessageDetailBasicCarrierView<ChatPostMessage, MultipartMessageDetailNoPermissionTextContentView>(context) {

    /**
     * Assigned only in newContentView; reading it before that call throws.
     */
    lateinit var multipartMessageDetailTextContentView : MultipartMessageDetailNoPermissionTextContentView

    override fun newContentView(): MultipartMessageDetailNoPermissionTextContentView {
        multipartMessageDetailTextContentView = MultipartMessageDetailNoPermissionTextContentView(context)

        return multipartMessageDetailTextContentView
    }

}
