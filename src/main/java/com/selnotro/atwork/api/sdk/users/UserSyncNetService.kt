package com.selnotro.atwork.api.sdk.users

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.google.gson.annotations.SerializedName

/** Blocking requests about users; call them off the main thread. */
class UserSyncNetService private constructor() {

    /** Hears whether the conversation settings were saved. */
    interface OnUserConversationsListener {
        fun onSetConversationsSuccess()

        fun networkFail(errorMsg: NetWorkFailReason)
    }

    /** The answer of a user query: the envelope with the user as its result. */
    class QueryUserResponse : BasicResponseJSON() {
        @SerializedName("result")
        @JvmField
        var user: User? = null
    }

    /**
     * The user's profile from the server; null when the request fails or the server has no such
     * user. The domain is the server's own, so [domainId] only names it.
     */
    fun queryUserSync(context: Context, userId: String, domainId: String?): User? {
        val userInfo = LoginUserInfo.getInstance()
        val url = String.format(UrlConstantManager.getInstance().userInfoUrl, userId, userInfo.getLoginUserAccessToken(context))
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (!httpResult.isNetSuccess) {
            return null
        }
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, QueryUserResponse::class.java))
        if (!httpResult.isRequestSuccess) {
            return null
        }
        return (httpResult.resultResponse as QueryUserResponse).user?.takeUnless { it.mUserId.isNullOrEmpty() }
    }

    /**
     * Saves the login user's settings of conversations of [type] (e.g. "APP"); [settingJson] is
     * the request's JSON. [listener], when given, hears the outcome too.
     */
    fun setConversationSetting(context: Context, settingJson: String, type: String, listener: OnUserConversationsListener?): HttpResult {
        val userInfo = LoginUserInfo.getInstance()
        val url = String.format(
            UrlConstantManager.getInstance().conversationsSetting,
            userInfo.getLoginUserId(context),
            userInfo.getLoginUserAccessToken(context)
        ) + "&type=" + type
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, settingJson)
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
        }
        if (listener != null) {
            if (httpResult.isRequestSuccess) {
                listener.onSetConversationsSuccess()
            } else {
                val exception = NetworkHttpResultErrorHandler.toException(httpResult)
                listener.networkFail(NetWorkFailReason(exception.errorCode, exception.errorMsg))
            }
        }
        return httpResult
    }

    companion object {
        private val sInstance = UserSyncNetService()

        @JvmStatic
        fun getInstance(): UserSyncNetService = sInstance
    }
}
