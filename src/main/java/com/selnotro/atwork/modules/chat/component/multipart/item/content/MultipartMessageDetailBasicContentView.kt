/*
 * Abstract base for the content views of multipart message details: each constructor lets
 * subclasses look up their views, and refreshUI binds a message of type T.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

abstract class MultipartMessageDetailBasicContentView<T: ChatPostMessage> : FrameLayout {
    constructor(context: Context) : super(context) {
        findViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        findViews(context)
    }

    /**
     * Runs from both constructors, before any subclass property initializer has run.
     */
    open fun findViews(context: Context) {

    }

    abstract fun refreshUI(message: T)

}
