package com.selnotro.atwork.api.sdk.setting

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker
import com.selnotro.atwork.api.sdk.setting.model.AppVersionsResponse
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.AppVersions
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig

/**
 * Downloads a new version of the app.
 */
class AppUpgradeNetService private constructor() {

    /**
     * Downloads the installation package into [apkFilePath] in the background, from
     * [customDownloadUrl] or else from the domain's upgrade address; listeners registered under
     * [downloadId] hear how it goes.
     */
    fun onAppUpgrade(context: Context, downloadId: String, customDownloadUrl: String?, apkFilePath: String) {
        val url = customDownloadUrl?.takeIf { it.isNotEmpty() }
            ?: String.format(UrlConstantManager.getInstance().appUpgradeDownloadUrl, AtworkConfig.DOMAIN_ID,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        MediaCenterNetManager(context).downloadFile(
            DownloadFileParamsMaker.newRequest()
                .setDownloadId(downloadId)
                .setDownloadUrl(url)
                .setDownloadPath(apkFilePath)
        )
    }

    /**
     * The newest version the domain offers for this platform; null when none is published.
     * Throws when the request fails.
     */
    fun queryAppVersionsSync(context: Context): AppVersions? {
        val url = String.format(UrlConstantManager.getInstance().appVersionsUrl, AtworkConfig.DOMAIN_ID,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, AppVersionsResponse::class.java))
        }
        val response = httpResult.takeIf { it.isRequestSuccess() }?.resultResponse as? AppVersionsResponse
            ?: throw NetworkHttpResultErrorHandler.toException(httpResult)
        return response.result?.takeIf { 0 < it.mBuildNo }
    }

    companion object {
        private val instance = AppUpgradeNetService()

        @JvmStatic
        fun getInstance(): AppUpgradeNetService = instance
    }
}
