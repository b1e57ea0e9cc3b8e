package com.selnotro.atwork.modules.chat.component.chat.definition

import android.view.View

/** A chat item that shows the message its message quotes, inside referenceChatParentView. */
interface IReferenceChatView : IChatView {
    val referenceChatParentView: View?

    /** The quote area was tapped while no quote is shown. */
    fun onReferenceChatParentViewClick()
}
