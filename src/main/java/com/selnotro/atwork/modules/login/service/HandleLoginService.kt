package com.selnotro.atwork.modules.login.service

import android.app.Activity
import android.content.Intent
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.w6s.ctxApp

/** Leads to the login screen from flows that end there (e.g. after binding a server). */
object HandleLoginService {

    /**
     * Opens the login screen, with [preInputUsername] filled in when given; [clearTask] closes
     * every other screen (also done when there is no activity to start from).
     */
    @JvmStatic
    fun toLoginHandle(activity: Activity?, preInputUsername: String?, clearTask: Boolean) {
        val context = activity ?: ctxApp
        val intent = LoginHelper.getLoginIntent(context, preInputUsername)
        if (clearTask || activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        context.startActivity(intent)
        if (clearTask) {
            activity?.finish()
        }
    }
}
