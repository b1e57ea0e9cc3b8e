package com.selnotro.atwork.modules.chat.component.multipart.item

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.chat.component.multipart.item.content.MultipartMessageDetailBasicContentView
import com.selnotro.atwork.utils.ContactShowNameHelper
import com.selnotro.atwork.utils.TimeViewUtil

/**
 * One row of a merged (multipart) message's detail: who sent the item and when, above the item's
 * content view, which the subclass makes in [newContentView].
 */
abstract class MultipartMessageDetailBasicCarrierView<T : ChatPostMessage, C : MultipartMessageDetailBasicContentView<T>>(context: Context) :
    LinearLayout(context) {

    val tvName: TextView = TextView(context)

    val tvTime: TextView = TextView(context)

    val contentView: C

    init {
        orientation = VERTICAL
        addView(LinearLayout(context).apply {
            orientation = HORIZONTAL
            addView(tvName, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(tvTime, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        })
        contentView = newContentView()
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    abstract fun newContentView(): C

    /** Shows the sender (the name carried in the item, else the contact's readable name), the time and the content. */
    open fun refresh(message: T) {
        if (!message.mMyName.isNullOrEmpty()) {
            tvName.text = message.mMyName
        } else {
            ContactShowNameHelper.setReadableNames(
                SetReadableNameParams.newSetReadableNameParams()
                    .setTextView(tvName)
                    .setUserId(message.from)
                    .setDomainId(message.mFromDomain)
                    .setUserType(message.mFromType)
            )
        }
        tvTime.text = TimeViewUtil.getSimpleUserCanViewTime(context, message.deliveryTime)
        contentView.refreshUI(message)
    }
}
