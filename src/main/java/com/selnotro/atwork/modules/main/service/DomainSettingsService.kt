/*
 * Requests the domain's settings with the domain id and the login user's access token. On a good
 * reply it publishes them application-wide, then applies their meeting URLs and the watermark. A
 * reply counts only when the network call succeeds, its status is 0 and it carries a result object
 * that parses. Otherwise null is returned, and the earlier settings, URLs and watermark stay as
 * they were.
 */
package com.selnotro.atwork.modules.main.service

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.manager.DomainSettings
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.modules.watermark.service.initWatermarkConfig
import com.selnotro.atwork.modules.watermark.service.refreshWatermarkConfig
import com.w6s.base.BasicApplication
import org.json.JSONObject

/**
 * Fetches the domain's settings (GET domains/{domain}/settings) into
 * [BasicApplication.sDomainSettings], which DomainSettingsManager and the screens read.
 */
object DomainSettingsService {

    /**
     * Set by the first successful fetch, so later fetches refresh the watermark instead of
     * initialising it again; volatile so fetches on other threads see it.
     */
    @Volatile
    private var watermarkConfigInited = false

    /** The settings fetched, or null when the server could not be reached or refused. */
    @JvmStatic
    fun refreshDomainSettingsSync(context: Context): DomainSettings? {
        // Fills the URL template's placeholders with the domain id first, then the access token.
        val url = String.format(
            UrlConstantManager.getInstance().domainSettingsUrl,
            AtworkConfig.DOMAIN_ID,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (!result.isNetSuccess) {
            return null
        }
        val response = JSONObject(result.result)
        if (response.optInt("status", -1) != 0) {
            return null
        }
        val settingsJson = response.optJSONObject("result") ?: return null
        val settings = JsonUtil.fromJson(settingsJson.toString(), DomainSettings::class.java) ?: return null
        BasicApplication.sDomainSettings = settings
        // Empty or missing meeting URLs keep the configured ones; only non-empty values overwrite
        // them.
        settings.wpMeetApiUrl?.takeIf { it.isNotEmpty() }?.let { AtworkConfig.VOIP_CONFIG.wpMeetApiBasicUrl = it }
        settings.wpMeetDomainUrl?.takeIf { it.isNotEmpty() }?.let { AtworkConfig.VOIP_CONFIG.wpMeetDomainUrl = it }
        // the watermark follows the domain's settings (first load: with its config observer)
        if (watermarkConfigInited) {
            refreshWatermarkConfig()
        } else {
            watermarkConfigInited = true
            initWatermarkConfig()
        }
        return settings
    }
}
