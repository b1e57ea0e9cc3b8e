package com.velbevan.workplus.apm

import android.content.Context
import com.velbevan.workplus.api.login.lifecycle.ILoginLifecycleObserver
import com.velbevan.workplus.apm.api.IW6sAPMApi
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/** Keeps the crash reports' user id on the account that is logged in. */
class W6sAPMLoginObserver(private val api: IW6sAPMApi, private val ctx: Context) : ILoginLifecycleObserver {

    override fun onLogin(context: Context) {
        api.setUserId(LoginUserInfo.getInstance().getLoginUserUserName(ctx))
    }

    override fun onLogout(context: Context) {
        api.setUserId(null)
    }
}
