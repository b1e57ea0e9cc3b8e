package com.selnotro.atwork.api.sdk.upload

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.upload.model.response.MediaInfoResponseJson
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/**
 * Blocking queries of the media center.
 */
class MediaCenterSyncNetService private constructor() {

    /**
     * The media kept under [key], a media id or a file digest as [type] ("id" or "digest") says;
     * the result holds MediaInfoResponseJson.
     */
    fun getMediaInfo(context: Context?, key: String?, type: String): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().mediaInfoUrl, key ?: "", type,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, MediaInfoResponseJson::class.java))
        }
        return httpResult
    }

    companion object {
        private val instance = MediaCenterSyncNetService()

        @JvmStatic
        fun getInstance(): MediaCenterSyncNetService = instance
    }
}
