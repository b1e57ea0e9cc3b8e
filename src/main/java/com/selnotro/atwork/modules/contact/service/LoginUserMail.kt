@file:JvmName("LoginUserMail")

package com.selnotro.atwork.modules.contact.service

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.UserManager
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The login user's mail address (from the device, else the server); null when there is none.
 */
suspend fun queryLoginUserMailOrNull(): String? = withContext(Dispatchers.IO) {
    val info = LoginUserInfo.getInstance()
    UserManager.getInstance()
        .queryUserInSyncByUserId(ctxApp, info.getLoginUserId(ctxApp), info.getLoginUserDomainId(ctxApp))
        ?.mEmail
        ?.takeIf { it.isNotEmpty() }
}
