/*
 * Base class for one message row in the history list. It fills in only the time stamp and leaves
 * the content to subclasses.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.utils.TimeViewUtil
import com.w6s.ctxApp

abstract class BasicHistoryItemView : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    abstract fun getTimeView(): TextView?

    open fun refreshView(fragment: Fragment, message: ChatPostMessage, app: AppBundles?) {
        // A subclass without a time view returns null, and the text step is skipped. Overrides
        // call this first, then draw their own content.
        getTimeView()?.run {
            text = TimeViewUtil.getSimpleUserCanViewTime(ctxApp, message.deliveryTime)
        }
    }

    companion object

}
