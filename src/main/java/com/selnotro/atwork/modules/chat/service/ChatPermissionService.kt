package com.selnotro.atwork.modules.chat.service

import android.os.Handler
import android.os.Looper
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.manager.model.CheckTalkAuthResult
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.w6s.ctxApp

/**
 * Whether the login user may chat with someone: anyone who is an employee of one of the given
 * organisations (of the login user's organisations when none are given) may be talked to.
 */
object ChatPermissionService {

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The listener gets CAN_TALK, CANNOT_TALK, or NETWORK_FAILED when no organisation could be asked, on the main thread. */
    @JvmStatic
    fun canChat(orgCodes: List<String>, userId: String, domainId: String, listener: (CheckTalkAuthResult?) -> Unit) {
        AsyncTaskThreadPool.getInstance().execute {
            val result = checkTalkAuthSync(orgCodes, userId)
            mainHandler.post { listener(result) }
        }
    }

    private fun checkTalkAuthSync(orgCodes: List<String>, userId: String): CheckTalkAuthResult {
        if (userId == LoginUserInfo.getInstance().getLoginUserId(ctxApp)) return CheckTalkAuthResult.CAN_TALK
        val codes = orgCodes.ifEmpty { OrganizationManager.getInstance().getLoginOrgCodeListSync() }
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)
        var asked = false
        for (orgCode in codes) {
            val url = String.format(UrlConstantManager.getInstance().queryEmployeeUrl, orgCode, userId, token)
            val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
            if (!httpResult.isNetSuccess) continue
            asked = true
            if (0 == NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java)?.status) return CheckTalkAuthResult.CAN_TALK
        }
        return if (asked || codes.isEmpty()) CheckTalkAuthResult.CANNOT_TALK else CheckTalkAuthResult.NETWORK_FAILED
    }
}
