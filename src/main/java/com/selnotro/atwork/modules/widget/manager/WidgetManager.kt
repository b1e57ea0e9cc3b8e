package com.selnotro.atwork.modules.widget.manager

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker
import com.selnotro.atwork.infrastructure.model.widget.WidgetReleaseData
import com.selnotro.atwork.infrastructure.model.widget.WidgetsData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ZipUtil
import com.selnotro.atwork.modules.appstore.api.AppStoreUrlConstantManager
import com.selnotro.atwork.modules.widget.getEntryValueUsing
import com.selnotro.atwork.modules.widget.getValidWidgetReleaseFromAliasOrNull
import com.selnotro.atwork.modules.widget.getWidgetReleaseDataPathOrNull
import com.selnotro.atwork.modules.widget.model.IWidgetConfig
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.ctxApp
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The domain's widgets (web packages that features show in a web view): which features use which
 * widget, the widgets' releases as the server lists them, and each release's package on the
 * device (downloaded and unpacked on first use).
 */
object WidgetManager : IWidgetManager {

    /** widget -> the feature config that uses it */
    private val widgetConfigs = ConcurrentHashMap<String, IWidgetConfig>()

    @Volatile
    private var widgetsData: WidgetsData? = null

    fun registerWidget(config: IWidgetConfig) {
        widgetConfigs[config.widget] = config
    }

    /** The name the domain knows a widget by (the widget's own name). */
    fun getWidgetAlias(realWidget: String): String = realWidget

    /** No value of the widget's release: the caller's fallback. */
    fun getEntryValueFallback(realWidget: String, entry: String?, entryFallback: String?): String? = entryFallback

    override fun getWidgetEntryValue(realWidget: String, entry: String?, entryFallback: String?): String? =
        widgetsData?.getValidWidgetReleaseFromAliasOrNull(getWidgetAlias(realWidget)).getEntryValueUsing(realWidget, entry, entryFallback)

    /** Where the widget's valid release is unpacked, once it is on the device; else null. */
    fun getWidgetReleaseDataPathOrNull(realWidget: String): String? =
        widgetsData?.getWidgetReleaseDataPathOrNull(realWidget)?.takeIf { File(it).isDirectory }

    /** Fetches the domain's widgets in the background, then runs [action] (on the main thread). */
    override fun checkSyncWidgetData(action: (() -> Unit)?) {
        ctxApp.getCoroutineScope().launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                try {
                    syncWidgetsSync(ctxApp)
                } catch (e: Exception) {
                    null
                }
            }
            action?.invoke()
        }
    }

    /** Blocking: the domain's widgets from the server (kept), null when the request failed. */
    fun syncWidgetsSync(context: Context): WidgetsData? {
        val url = String.format(
            AppStoreUrlConstantManager.getInstance().fetchWidgets(),
            AtworkConfig.DOMAIN_ID,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (!httpResult.isNetSuccess) {
            return null
        }
        val json = JsonParser.parseString(httpResult.result).asJsonObject
        if (json.get("status")?.asInt != 0) {
            return null
        }
        return Gson().fromJson(json.get("result"), WidgetsData::class.java).also { widgetsData = it }
    }

    /**
     * The widget's valid release with its package on the device: syncs the widgets when needed,
     * downloads and unpacks the package when it is not there yet. Throws when there is none.
     */
    fun getWidgetReleaseDataOrCheckSync(context: Context, realWidget: String): WidgetReleaseData {
        val widgetAlias = getWidgetAlias(realWidget)
        val data = widgetsData?.takeIf { null != it.getValidWidgetReleaseFromAliasOrNull(widgetAlias) } ?: syncWidgetsSync(context)
        val release = data?.getValidWidgetReleaseFromAliasOrNull(widgetAlias)
            ?: throw IllegalStateException("no valid release of widget $realWidget")
        val dataPath = release.getWidgetReleaseDataPath(widgetAlias)
        if (!File(dataPath).isDirectory) {
            downloadRelease(release, dataPath)
        }
        return release
    }

    private fun downloadRelease(release: WidgetReleaseData, dataPath: String) {
        val mediaId = release.mediaId
        if (mediaId.isNullOrEmpty()) {
            throw IllegalStateException("release ${release.id} has no package")
        }
        val packagePath = File(dataPath).path + ".zip"
        File(packagePath).parentFile?.mkdirs()
        val response = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(
            DownloadFileParamsMaker.newRequest()
                .setDownloadId(release.id)
                .setDownloadUrl(ImageCacheHelper.getMediaUrl(mediaId))
                .setDownloadPath(packagePath)
                .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE)
        )
        if (!response.isNetSuccess || !File(packagePath).exists()) {
            throw IllegalStateException("release ${release.id} download failed")
        }
        ZipUtil.upZipFile(packagePath, dataPath, true)
        File(packagePath).delete()
    }

    /** [getWidgetReleaseDataOrCheckSync] as a flow, with a loading dialog while it works. */
    fun getWidgetReleaseDataOrCheckWithLoading(context: Context, realWidget: String): Flow<WidgetReleaseData> {
        val progressDialogHelper = ProgressDialogHelper(context)
        return flow { emit(getWidgetReleaseDataOrCheckSync(context, realWidget)) }
            .flowOn(Dispatchers.IO)
            .onStart { progressDialogHelper.show() }
            .onCompletion { progressDialogHelper.dismiss() }
    }

    /** Tells [block] whether the widget's release is on the device (after fetching it if need be). */
    fun checkWidgetReleaseValidWithLoading(context: Context, realWidget: String, block: (isSuccess: Boolean) -> Unit) {
        getWidgetReleaseDataOrCheckWithLoading(context, realWidget)
            .onEach { block(true) }
            .catch { block(false) }
            .launchIn(context.getCoroutineScope())
    }
}
