package com.selnotro.atwork.api.sdk.setting

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker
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

    companion object {
        private val instance = AppUpgradeNetService()

        @JvmStatic
        fun getInstance(): AppUpgradeNetService = instance
    }
}
