package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.UserManager
import com.w6s.ctxApp

/** App-wide helpers of the running program. */
object ApplicationHelper {

    /** A string resource of the app. */
    @JvmStatic
    fun getResourceString(resId: Int): String = ctxApp.getString(resId)

    /** The logged-in user's profile, from the device or else the server (blocking); null when unknown. */
    @JvmStatic
    fun getLoginUserSync(): User? = UserManager.getInstance().queryUserInSyncByUserId(
        ctxApp,
        LoginUserInfo.getInstance().getLoginUserId(ctxApp),
        LoginUserInfo.getInstance().getLoginUserDomainId(ctxApp)
    )

    /** The logged-in user's profile, from the device or else the server; [listener] answers on the main thread. */
    @JvmStatic
    fun getLoginUser(listener: UserAsyncNetService.OnQueryUserListener) = UserManager.getInstance().queryUserByUserId(
        ctxApp,
        LoginUserInfo.getInstance().getLoginUserId(ctxApp),
        LoginUserInfo.getInstance().getLoginUserDomainId(ctxApp),
        listener
    )
}
