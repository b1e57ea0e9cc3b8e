/*
 * Opens the colleague circle web pages: the main page, a user's detail page and a share page. Each
 * public route calls ColleagueCircleWidgetManager.checkWidgetRelease and builds a
 * WebViewControlAction with the matching entry URL inside its callback. It then passes that action
 * to routeColleagueCircle, which sets the shared view flags, wraps the action in a WebViewActivity
 * intent and hands the intent to BiometricAuthenticationRouter. The ArticleItem share overload
 * only prepares the cover and the encoded values for the string overload.
 */
@file:JvmName("ColleagueCircleRouter")

package com.selnotro.atwork.modules.circle.route

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.circle.setColleagueCircleDetailEntryUrl
import com.selnotro.atwork.modules.circle.setColleagueCircleMainEntryUrl
import com.selnotro.atwork.modules.circle.setColleagueCircleShareEntryUrl
import com.selnotro.atwork.modules.circle.service.ColleagueCircleWidgetManager
import com.selnotro.atwork.modules.route.model.ActivityInfo

/**
 * 跳转同事圈
 *
 * @param context
 */
fun routeColleagueCircleMain(context: Context) {
    // The action is built only inside the callback, so nothing is opened unless checkWidgetRelease
    // invokes it.
    ColleagueCircleWidgetManager.checkWidgetRelease(context) {
        val action = WebViewControlAction.newAction()
            .setColleagueCircleMainEntryUrl()

        routeColleagueCircle(context, action)
    }
}

/**
 * 跳转同事圈 个人详情
 *
 * @param context
 */
fun routeColleagueCircleDetail(context: Context, userId: String, domainId: String, username: String, orgCode: String) {
    ColleagueCircleWidgetManager.checkWidgetRelease(context) {
        val action = WebViewControlAction.newAction()
            .setColleagueCircleDetailEntryUrl(userId, domainId, username, orgCode)

        routeColleagueCircle(context, action)
    }
}

/**
 * 跳转同事圈 转发activity
 *
 * @param context
 */
fun routeColleagueCircleShare(context: Context, orgCode: String, itemData: ArticleItem) {
    // Picks the cover: coverMediaId if it is non-empty, else mCoverUrl if that is non-empty, else
    // an empty string. For example, coverMediaId "" with mCoverUrl "a.png" gives "a.png".
    var cover = ""
    if (!StringUtils.isEmpty(itemData.coverMediaId)) {
        cover = itemData.coverMediaId
    }

    if (StringUtils.isEmpty(cover) && !StringUtils.isEmpty(itemData.mCoverUrl)) {
        cover = itemData.mCoverUrl
    }

    // Characters in the allow list stay literal and all others are percent-encoded, so "a b"
    // becomes "a%20b". For the url, '%' is allowed, so existing escapes are not encoded twice;
    // the title's allow list leaves out '&', '=' and '%'. A null title becomes "".
    val title = Uri.encode(itemData.title ?: "", "@*+-_.,:!?()/~'")
    val mUrl = Uri.encode(itemData.url, "@&=*+-_.,:!?()/~'%")
    // The encoded title is passed as the summary argument of the string overload.
    routeColleagueCircleShare(context, title, orgCode, cover, mUrl, itemData.mForwardMode)
}

/**
 * 跳转同事圈 转发activity
 *
 * @param context
 */
fun routeColleagueCircleShare(context: Context, summary: String, orgCode: String, icon: String, shareUrl: String, forwardMode: String) {
    ColleagueCircleWidgetManager.checkWidgetRelease(context) {
        val action = WebViewControlAction.newAction()
            .setColleagueCircleShareEntryUrl(summary, orgCode, icon, shareUrl, forwardMode)

        routeColleagueCircle(context, action)
    }
}

/**
 * Every route ends here, so the flags and tag set below apply to all three pages.
 */
private fun routeColleagueCircle(context: Context, webViewControlAction: WebViewControlAction) {

    // These setters change the action before the intent is built from it below.
    webViewControlAction.setNeedClose(false)
        .setNeedShare(false)
        .setFrom(3)

    // The one-element tag list comes from the CIRCLE protect item type and goes into an
    // ActivityInfo named "colleagueCircle".
    val activityTags = ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.CIRCLE.transferToActivityTag())
    val activityInfo = ActivityInfo(null, "colleagueCircle", activityTags)
    val intent: Intent = WebViewActivity.getIntent(context, webViewControlAction)
    // This function never starts the intent itself; BiometricAuthenticationRouter receives it
    // together with the activity info.
    BiometricAuthenticationRouter.route(context, BiometricAuthenticationRouteAction(activityInfo, intent))
}
