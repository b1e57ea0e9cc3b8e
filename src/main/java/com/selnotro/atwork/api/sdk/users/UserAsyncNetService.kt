package com.selnotro.atwork.api.sdk.users

import android.content.Context
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.infrastructure.model.user.User

/** The answers of the user queries that run in the background. */
class UserAsyncNetService private constructor() {

    /** Hears, on the main thread, the user that was asked for, or why it could not be had. */
    interface OnQueryUserListener : BaseNetWorkListener<User>

    /** Fetches what is set for the login user alone and keeps it (whether the favourites' space is unlimited). */
    fun getCustomizationInfo(context: Context?, listener: BaseNetWorkListener<Boolean>?) {
        AsyncTaskThreadPool.getInstance().execute {
            val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
            val httpResult = HttpURLConnectionComponent.getInstance().getHttp(String.format(UrlConstantManager.getInstance().userCustomizationUrl, token))
            val json = if (httpResult.isNetSuccess) runCatching { JsonParser.parseString(httpResult.result).asJsonObject }.getOrNull() else null
            if (json?.get("status")?.asInt != 0) return@execute
            val whiteList = json.getAsJsonObject("result").get("favorite_white_list").asBoolean
            FavoriteShareInfo.getInstance().setFavWhiteList(context, whiteList)
            listener?.onSuccess(whiteList)
        }
    }

    companion object {
        private val sInstance = UserAsyncNetService()

        @JvmStatic
        fun getInstance(): UserAsyncNetService = sInstance
    }
}
