/*
 * Base for presenters that bind one message type T to its view through refreshItemView; the
 * constructor's view is not stored, so subclasses keep their own.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IChatView

abstract class IChatViewRefreshUIPresenter<T : ChatPostMessage> (chatView: IChatView) {

    abstract fun refreshItemView(chatPostMessage: T)



}
