package com.selnotro.atwork.modules.discussion

import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.discussion.manager.DiscussionNotifyManger
import com.w6s.ctxApp

/**
 * The result is built with the logged-in user's basic info, so it depends on who is signed in.
 */
fun DiscussionNotifyMessage.toDiscussionNotifySystemChatMessage(): SystemChatMessage {
    return DiscussionNotifyManger.instance.toSystemChatMessage(ctxApp, this, LoginUserInfo.getInstance().getLoginUserBasic(ctxApp))
}
