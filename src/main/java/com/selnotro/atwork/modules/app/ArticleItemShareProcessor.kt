/*
 * Sets an article's routeUrl so that opening the share either launches a specific app or opens a
 * plain link. The activity extension adapts a callback-style app lookup into a suspend function.
 * It runs the suspend version in the activity's coroutine scope and hands the result to the
 * caller's callback. The suspend version changes the passed item in place and returns that same
 * instance.
 */
package com.selnotro.atwork.modules.app

import androidx.fragment.app.FragmentActivity
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.coroutine.toCoroutine0Function
import com.velbevan.ktx.url.urlEncode
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.modules.auth.DomainAuthManager
import kotlinx.coroutines.launch

fun FragmentActivity.process(originalArticleItem: ArticleItem, getAppHandler: (((App?) -> Unit) -> Unit), blockArticleItem: (ArticleItem?) -> Unit) {
    getCoroutineScope().launch {
        val modifiedArticleItem = process(originalArticleItem, getAppHandler.toCoroutine0Function())

        blockArticleItem(modifiedArticleItem)
    }
}
suspend fun process(originalArticleItem: ArticleItem, getAppHandle: suspend () -> App?): ArticleItem {

    val app = getAppHandle()

    // Falls back to the "workplus" scheme when the config has none.
    val scheme = BeeWorks.getInstance().config.scheme ?: "workplus"

    if (null == app) {

        // Without an app, the route opens the URL-encoded target url as a link.
        originalArticleItem.routeUrl = "${scheme}://openlink?url=${originalArticleItem.getTargetUrl()?.urlEncode()}"

        return originalArticleItem
    }

    val appId = app.id
    val orgCode = app.mOrgId

    originalArticleItem.routeUrl = "${scheme}://openApp?id=$appId&orgCode=$orgCode&routeUrl=${originalArticleItem.getTargetUrl()?.urlEncode()}"

    return originalArticleItem
}

private fun ArticleItem.getTargetUrl(): String? {
    // local 图文消息的 url 之前统一打的 file:// 新的修复到了 local://
    // 分享链接需要兼容之前的数据, 需要区分 domain

    return if (url.startsWith("file://")) {
        val domain = DomainAuthManager.findDomain(url)
        if (domain == null) {
            url
        } else {
            "local://${url.substring(domain.length)}"
        }
    } else {
        url
    }
}
