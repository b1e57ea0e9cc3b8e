/*
 * Top-level wrappers, exposed to Java as class EmailV1, that forward calls to the email API and
 * router services. A missing service turns a call into a no-op, or into false for the login check.
 */
@file:JvmName("EmailV1")

package com.selnotro.atwork.modules.email.v1

import android.app.Activity
import android.content.Context

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.w6s.email.api.IW6sEmailApi
import com.velbevan.w6s.email.api.route.IW6sEmailRouter
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.xiaojinzi.component.impl.service.ServiceManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 邮箱接口(V1)
 */

/**
 * 校验邮箱接口是否合法
 */
fun isW6sEmailApiLegal(): Boolean {
    // The API counts as legal only when ServiceManager has an implementation registered for
    // IW6sEmailApi.
    return ServiceManager.get(IW6sEmailApi::class.java) != null
}

/**
 * 同步邮件
 */
fun syncEmailsV1(context: Context) {
    IW6sEmailApi.getInstance()?.syncEmail(context)
}

/**
 * 查询全部邮箱未读消息数
 */
fun queryAllUnreadCountV1(context: Context, block: (Int) -> Unit) {
    getCoroutineScope(context).launch {
        // The block runs in the context's coroutine scope, and only when the API exists and
        // returns a non-null count.
        IW6sEmailApi.getInstance()?.queryAllUnreadCount(context)?.let(block)
    }
}

/**
 * 路由到邮箱主页(list页)
 */
fun routeMainV1(context: Context, clearSessionId: String?) {
    IW6sEmailRouter.instance?.routeMain(context)

    // Navigation happens first. Unread clearing then follows only when the id resolves to a chat
    // session, and it runs on the IO dispatcher.
    val session = ChatSessionDataWrap.getInstance().getSession(clearSessionId, null) ?: return
    getCoroutineScope(context).launch(Dispatchers.IO) {
        ChatSessionDataWrap.getInstance().emptySessionUnread(context, session)
    }
}

/**
 * 跳转到写邮件
 */
fun routeComposeV1(context: Context, toList: List<String>?, topic: String?, content: String?) {
    IW6sEmailRouter.instance?.routeCompose(context, toList, topic, content)
}

/**
 * 是否已登录邮箱账号
 */
suspend fun isLoginV1(context: Context?): Boolean {
    // A missing email API is reported as not logged in.
    val api = IW6sEmailApi.getInstance() ?: return false

    return api.isLogin(context)
}

fun routeToComposeMessageWithAttachmentV1(activity: Activity, filePath: String) {
    // 暂未实现
}
