/*
 * Opens a user's personal info either as a web page or as a native activity, depending on the
 * widget-release check. Both paths use data passed in when they can, and otherwise query the user
 * by id and domain asynchronously, sending network failures to the error handler. Once the user is
 * known, an optional fallback can take over the native path, and an optional intercept can receive
 * the built Intent in place of it being started. The other public methods are shortcuts that take
 * the ids from the logged-in user, from a User, or from raw values.
 */
package com.selnotro.atwork.modules.contact.route

import android.content.Context
import android.content.Intent

import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.contact.extension.setPersonInfoEntryUrl
import com.selnotro.atwork.modules.contact.service.PersonalInfoWidgetManager
import com.selnotro.atwork.utils.ErrorHandleUtil

object PersonalInfoRouter {


    /**
     * 用户信息卡片界面
     * @param sourceContext : 从何处进入
     * @param targetUser : 直接提供对应 User
     * @param targetUsername : 若无 targetUser, 而直接提供用户 name
     * @param targetUserId : 用户 id
     * @param targetDomainId : 用户域 id
     * @param intent : 操作 id
     * @param routeIntentIntercept : 供自定义 Intent 处理跳转逻辑, 若不指定, 默认进行跳转
     */
    @JvmStatic
    @JvmOverloads
    fun routePersonalInfo(
        context: Context,
        sourceContext: SourceContext? = null,
        targetUser: User? = null,
        targetUsername: String? = null,
        targetUserId: String,
        targetDomainId: String,
        intent: String? = null,
        routeIntentIntercept: ((Intent) -> Unit)? = null,
        routeIntentFallback: ((User?) -> Unit)? = null
    ) = PersonalInfoWidgetManager.checkWidgetRelease(context) { isRelease ->

        if (isRelease) {
            // The widget path gets the username and intent but not sourceContext or
            // routeIntentFallback, so the fallback never fires here.
            routePersonalInfoWidget(context, targetUser = targetUser, targetUsername = targetUsername, targetUserId = targetUserId, targetDomainId = targetDomainId, intent = intent, routeIntentIntercept = routeIntentIntercept)
        } else {
            // The native path uses sourceContext and the fallback instead, and ignores
            // targetUsername and intent.
            routePersonalInfoNative(context, sourceContext = sourceContext, targetUser = targetUser, targetUserId = targetUserId, targetDomainId = targetDomainId, routeIntentIntercept = routeIntentIntercept, routeIntentFallback = routeIntentFallback)
        }
    }


    @JvmStatic
    private fun routePersonalInfoNative(context: Context, sourceContext: SourceContext?, targetUser: User?, targetUserId: String, targetDomainId: String, routeIntentIntercept: ((Intent) -> Unit)?, routeIntentFallback: ((User?) -> Unit)?) {
        // If the target is the current user and a fallback is given, the fallback receives null
        // and no lookup or screen follows; without a fallback, viewing yourself goes on like any
        // other user.
        if (User.isYou(context, targetUserId) && null != routeIntentFallback) {
            routeIntentFallback(null)
            return
        }

        // A supplied User skips the network query.
        if (null != targetUser) {
            doRoutePersonalInfoActivity(context, sourceContext, targetUser, routeIntentIntercept, routeIntentFallback)
            return
        }

        // The callback may run later; on network failure nothing is routed and only the error
        // handler runs.
        UserManager.getInstance().queryUserByUserId(context, targetUserId, targetDomainId, object : UserAsyncNetService.OnQueryUserListener {
            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(reason)
            }

            override fun onSuccess(user: User) {
                doRoutePersonalInfoActivity(context, sourceContext, user, routeIntentIntercept, routeIntentFallback)
            }
        })
    }

    @JvmStatic
    private fun routePersonalInfoWidget(context: Context, targetUser: User?, targetUsername: String?, targetUserId: String, targetDomainId: String, intent: String?, routeIntentIntercept: ((Intent) -> Unit)?) {


        // The username comes from targetUsername, then targetUser.mUsername, then a query by id;
        // an empty string counts as missing.
        if (!targetUsername.isNullOrEmpty()) {
            doRoutePersonalInfoWidget(context, targetUsername, targetUserId, targetDomainId, intent, routeIntentIntercept)
            return
        }

        if (null != targetUser) {
            doRoutePersonalInfoWidget(context, targetUser.mUsername, targetUserId, targetDomainId, intent, routeIntentIntercept)
            return
        }

        UserManager.getInstance().queryUserByUserId(context, targetUserId, targetDomainId, object : UserAsyncNetService.OnQueryUserListener {
            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(reason)
            }

            override fun onSuccess(user: User) {
                doRoutePersonalInfoWidget(context, user.mUsername, targetUserId, targetDomainId, intent, routeIntentIntercept)
            }
        })
    }

    @JvmStatic
    private fun doRoutePersonalInfoWidget(context: Context, targetUsername: String, targetUserId: String, targetDomainId: String, intent: String?, routeIntentIntercept: ((Intent) -> Unit)?) {
        val action = WebViewControlAction.newAction().setNeedShare(false)
        // This local intent shadows the String parameter, which has already gone into the entry
        // URL as the operation id; the web view is built with sharing off.
        val intent = WebViewActivity.getIntent(context, action.setPersonInfoEntryUrl(targetUsername, targetUserId, targetDomainId, intent))

        // An intercept receives the Intent and it is not started, so the caller decides how to
        // launch it.
        if (null != routeIntentIntercept) {
            routeIntentIntercept(intent)
            return
        } else {
            context.startActivity(intent)
        }
    }

    @JvmStatic
    private fun doRoutePersonalInfoActivity(context: Context, sourceContext: SourceContext?, targetUser: User, routeIntent: ((Intent) -> Unit)?, routeIntentFallback: ((User?) -> Unit)?) {
        // A fallback takes precedence over both the intercept and startActivity and gets the
        // resolved user, so no Intent is built.
        routeIntentFallback?.let {
            routeIntentFallback(targetUser)
            return
        }

        val intent = PersonalInfoActivity.getIntent(context, sourceContext, targetUser)

        if (null != routeIntent) {
            routeIntent(intent)
            return
        } else {
            context.startActivity(intent)
        }
    }


    /**
     * Targets the logged-in user's id and domain with the "modify" operation, which only the
     * widget path passes on.
     */
    @JvmStatic
    fun routeSelfPersonInfoIntentModify(context: Context, routeIntentFallback: ((User?) -> Unit)? = null) {
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        val domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context)
        routePersonalInfo(context, targetUserId = loginUserId, targetDomainId = domainId, intent = "modify", routeIntentFallback = routeIntentFallback)
    }


    /**
     * Passes the User along with its own id and domain, so the native path can open it without a
     * query.
     */
    @JvmStatic
    @JvmOverloads
    fun routePersonalInfoFromUser(context: Context, sourceContext: SourceContext? = null, user: User, routeIntentFallback: ((User?) -> Unit)? = null) =
        routePersonalInfo(context, sourceContext, targetUser = user, targetUserId = user.id, targetDomainId = user.domainId, routeIntentFallback = routeIntentFallback)

    /**
     * With only ids, both paths must query the user before routing.
     */
    @JvmStatic
    fun routePersonalInfoFromMeta(context: Context, targetUserId: String, targetDomainId: String, routeIntentFallback: ((User?) -> Unit)? = null) =
        routePersonalInfo(context, targetUserId = targetUserId, targetDomainId = targetDomainId, routeIntentFallback = routeIntentFallback)


}
