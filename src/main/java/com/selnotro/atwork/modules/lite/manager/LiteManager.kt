package com.selnotro.atwork.modules.lite.manager

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.api.sdk.lite.queryServerDomainsSuspend
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.lite.activity.LiteBindScanActivity
import com.selnotro.atwork.modules.lite.model.CheckLicenseLegalityResult
import com.selnotro.atwork.modules.lite.model.LiteBindConfig
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The servers a lite client is bound to: the current one (whose address and domain the app
 * uses) first, kept in the app's preferences; the bind of a typed address, and the licence
 * check of the bound server.
 */
object LiteManager {

    private const val PREFS = "lite_bind"
    private const val KEY_CONFIGS = "bind_configs"

    /** The API path under a typed server address that has none. */
    const val DEFAULT_API_PATH = "/v1/"

    /** The bound servers, the current one first. */
    @JvmStatic
    fun getBindConfigs(): List<LiteBindConfig> {
        val json = prefs().getString(KEY_CONFIGS, null) ?: return emptyList()
        return runCatching { Gson().fromJson<List<LiteBindConfig>>(json, object : TypeToken<List<LiteBindConfig>>() {}.type) }
            .getOrNull().orEmpty()
    }

    /** The current bound server; null when none. */
    @JvmStatic
    fun getCurrentBindConfig(): LiteBindConfig? = getBindConfigs().firstOrNull()

    /** Binds [config]: it becomes the current server (first in the list, once) and the app's API address. */
    @JvmStatic
    fun updateBindConfig(config: LiteBindConfig) {
        val configs = listOf(config) + getBindConfigs().filter { it.apiUrl != config.apiUrl || it.domainId != config.domainId }
        prefs().edit().putString(KEY_CONFIGS, Gson().toJson(configs)).apply()
        applyConfig(config)
    }

    /**
     * Before any server was chosen by hand: binds the address this build was made with, when it
     * has one; else uses the current bound server.
     */
    @JvmStatic
    fun checkInitBindConfigWithoutManual() {
        val current = getCurrentBindConfig()
        if (current != null) {
            applyConfig(current)
            return
        }
        if (AtworkConfig.API_URL.isNotEmpty()) {
            updateBindConfig(LiteBindConfig(AtworkConfig.DOMAIN_ID, null, AtworkConfig.API_URL))
        }
    }

    /** The typed-address screen offers the QR scan when the device has a camera. */
    @JvmStatic
    fun shouldLiteBindEditHaveQrScan(): Boolean =
        ctxApp.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    /**
     * Asks the server at [serverUrl] (the API path added when it has none) for its domain and
     * makes the bind config of it; [onProduced] gets it, or, when null, the bind confirmation
     * screen opens. Failure toasts. [progressDialogHelper] is dismissed either way.
     */
    @JvmStatic
    fun fetchAndProduceBindConfig(activity: Activity, serverUrl: String, progressDialogHelper: ProgressDialogHelper?, onProduced: ((LiteBindConfig) -> Unit)?) {
        val apiUrl = toApiUrl(serverUrl)
        GlobalScope.launch(Dispatchers.Main) {
            val config = runCatching {
                val domains = queryServerDomainsSuspend(apiUrl)
                val (domainId, name) = domains.first()
                LiteBindConfig(domainId, name, apiUrl)
            }.onFailure { LogUtil.e("[lite]", "bind config of $serverUrl failed: $it") }.getOrNull()
            progressDialogHelper?.dismiss()
            if (config == null) {
                AtworkToast.showToast("无法连接该服务器")
                return@launch
            }
            if (onProduced != null) {
                onProduced(config)
            } else {
                activity.startActivity(LiteBindScanActivity.getIntent(activity, config))
            }
        }
    }

    /** The licence check of the bound server (see handleCheckLicenseLegal). */
    @JvmStatic
    suspend fun checkLicenseLegal(context: Context): CheckLicenseLegalityResult = withContext(Dispatchers.IO) {
        handleCheckLicenseLegal(context)
    }

    /** [serverUrl] as an API base address: the API path is added when it names no path. */
    @JvmStatic
    fun toApiUrl(serverUrl: String): String {
        val path = Uri.parse(serverUrl).path.orEmpty()
        val base = serverUrl.trimEnd('/')
        return if (path.isEmpty() || path == "/") base + DEFAULT_API_PATH else "$base/"
    }

    private fun applyConfig(config: LiteBindConfig) {
        config.apiUrl?.takeIf { it.isNotEmpty() }?.let { AtworkConfig.API_URL = it }
        config.domainId?.takeIf { it.isNotEmpty() }?.let { AtworkConfig.DOMAIN_ID = it }
    }

    private fun prefs() = ctxApp.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
