/*
 * Base FrameLayout for quoted-message views: refreshUI first runs the interface default that
 * writes the author name, then lets an optional presenter fill the content for that message type.
 */
package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.IChatViewRefreshUIPresenter

abstract class RefreshReferencingBasicView<T : ChatPostMessage>: FrameLayout, IRefreshReferencingView<T> {

    /**
     * When null, only the author name is refreshed.
     */
    var presenter: IChatViewRefreshUIPresenter<T>? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun refreshUI(message: T) {
        super<IRefreshReferencingView>.refreshUI(message)

        presenter?.refreshItemView(message)
    }

}
