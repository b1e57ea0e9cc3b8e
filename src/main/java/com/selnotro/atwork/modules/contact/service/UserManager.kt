package com.selnotro.atwork.modules.contact.service

import android.app.Activity
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserSyncNetService
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The logged-in user as the server has it now (not the copy kept on the device). */
object UserManager {

    /** Fetches the logged-in user from the server; the listener hears on the main thread. */
    @JvmStatic
    fun queryLoginUserRemoteCallback(activity: Activity, listener: BaseNetWorkListener<User>) {
        val info = LoginUserInfo.getInstance()
        GlobalScope.launch(Dispatchers.IO) {
            val user = runCatching {
                UserSyncNetService.getInstance().queryUserSync(activity, info.getLoginUserId(activity), info.getLoginUserDomainId(activity))
            }.getOrNull()
            withContext(Dispatchers.Main) {
                if (user != null) listener.onSuccess(user) else listener.networkFail(NetWorkFailReason(-1, "user unknown"))
            }
        }
    }
}
