package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.UserManager
import com.w6s.ctxApp

/** App-wide helpers of the running program. */
object ApplicationHelper {

    /** A string resource of the app. */
    @JvmStatic
    fun getResourceString(resId: Int): String = ctxApp.getString(resId)

    /** The login user's profile: the device's copy, else the server's; null when neither has it. Blocks. */
    @JvmStatic
    fun getLoginUserSync(): User? {
        val info = LoginUserInfo.getInstance()
        return UserManager.getInstance().queryUserInSyncByUserId(ctxApp, info.getLoginUserId(ctxApp), info.getLoginUserDomainId(ctxApp))
    }
}
