/*
 * Manages downloaded widget resource packages. It builds storage paths from the widget alias, the
 * app version name and a download id kept in shared preferences. It compares the packaged assets'
 * version.json with the extracted update's version.json to decide whether the update should be
 * used. The layout is [update root]app_version_<versionName>/<alias>_version_<downloadId>/, so
 * after an app upgrade, lookups point at a directory that does not yet exist. updateWidgetRelease
 * runs the work on IO, shows a loading dialog for each emission and dismisses it on completion.
 * updateWidgetDownload downloads and unzips a package, but readers only see it once its id is
 * stored through spUpdateVersion.
 */
package com.selnotro.atwork.modules.widget.manager

import android.content.Context
import android.util.Log
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.selnotro.atwork.infrastructure.utils.ZipUtil
import com.selnotro.atwork.infrastructure.utils.extension.isFileExist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader

object WidgetUpdateManager {

    /**
     * widget download 更新后, widget根文件目录路径
     */
    internal fun getWidgetUpdatePath(widgetName: String): String {
        // Callers append the app_version segment directly to this result without adding a
        // separator.
        return AtWorkDirUtils.getInstance().getWidgetPathPrimary(prepareWidgetUpdatePath(widgetName))
    }

    /**
     * widget下载完成,
     * widget版本更新存储路径是有规则:
     * [widget更新根目录][app_version_软件版本号]/[widget名_version_下载id]/
     */
    private fun getWidgetReleaseDataPath(context: Context, widgetName: String, downloadId: String): String {
        // Example: alias calendar, version name 3.1.0 and download id 42 give root +
        // "app_version_3.1.0/calendar_version_42/". The trailing separator lets callers append the
        // alias folder and file names.
        return getWidgetUpdatePath(widgetName) + prepareAppPath(context) + File.separator + prepareWidgetPath(widgetName, downloadId) + File.separator
    }

    /**
     * The download unzips into this overload's path while readers use the String overload, so the
     * two must build identical paths.
     */
    private fun getWidgetReleaseDataPath(context: Context, updateData: WidgetUpdateData, downloadId: String): String {
        return getWidgetUpdatePath(updateData.widgetName) + prepareAppPath(context) + File.separator + prepareWidgetPath(updateData.widgetName, downloadId) + File.separator
    }

    /**
     * The zip sits beside its data directory, for example
     * ".../app_version_3.1.0/calendar_version_42.zip".
     */
    private fun getWidgetReleasePackagePath(context: Context, updateData: WidgetUpdateData, downloadId: String): String {
        return getWidgetUpdatePath(updateData.widgetName) + prepareAppPath(context) + File.separator + prepareWidgetPath(updateData.widgetName, downloadId) + ".zip"
    }

    private fun prepareWidgetUpdatePath(widgetName: String) = "${widgetName}_update"

    /**
     * 具体某个软件版本的widget目录
     */
    private fun prepareAppPath(context: Context) = "app_version_${AppUtil.getVersionName(context)}"

    /**
     * 具体某个widget版本的目录
     */
    private fun prepareWidgetPath(name: String, downloadId: String) = "${name}_version_${downloadId}"

    /**
     * 更新成功后的widget路径
     */
    fun getUpdateWidgetReleaseDataPath(context: Context, realWidget: String): String? {
        // Preference keys and directories are keyed by the alias, not by the real widget name.
        val widgetAlias = WidgetManager.getWidgetAlias(realWidget)

        // 存储更新版本下载id缓存的sp
        val updateVersionDownloadId = spUpdateVersion(context, widgetAlias) ?: return null
        // The path is returned even when the directory is missing; only hasUpdatedWidgetRelease
        // checks existence.
        return getWidgetReleaseDataPath(context, widgetAlias, updateVersionDownloadId)
    }

    /**
     * 是否已经更新过:
     * 更新下载id、当前安装包资源版本号、已更新资源版本号都存在, 且当前安装包版本不高于已更新版本, 且更新目录存在
     */
    fun hasUpdatedWidgetRelease(context: Context, realWidget: String): Boolean {
        val widgetAlias = WidgetManager.getWidgetAlias(realWidget)

        // A missing download id, missing packaged version or missing extracted version each means
        // the update is not used.
        val spUpdateVersion = spUpdateVersion(context, widgetAlias) ?: return false
        val localWidgetReleaseVersion = localWidgetReleaseVersion(context, widgetAlias) ?: return false
        val updatedWidgetReleaseVersion = updatedWidgetReleaseVersion(context, widgetAlias) ?: return false
        // Example: packaged "2.10" against updated "2.9" compares 10 with 9, which is positive, so
        // the packaged assets win. Equal versions still count as updated.
        if(compareReleaseVersion(localWidgetReleaseVersion, updatedWidgetReleaseVersion) > 0){
            return false
        }
        // If the stored id's directory is gone, for example because the app version name changed,
        // the update is treated as absent.
        return isFileExist(getWidgetReleaseDataPath(context, widgetAlias, spUpdateVersion))
    }

    /**
     * 按"."分段比较版本号, 数字段按数值比较, 其余按字符串比较
     */
    private fun compareReleaseVersion(first: String, second: String): Int {
        val firstParts = first.split(".")
        val secondParts = second.split(".")
        for (i in 0 until maxOf(firstParts.size, secondParts.size)) {
            // Missing segments are padded with "0", so "1.2" equals "1.2.0".
            val a = firstParts.getOrNull(i)?.trim() ?: "0"
            val b = secondParts.getOrNull(i)?.trim() ?: "0"
            val aNum = a.toLongOrNull()
            val bNum = b.toLongOrNull()
            // Numeric segments compare by value, so "1.10" is greater than "1.9". Any non-numeric
            // pair compares as plain strings, so "2-beta" is greater than "2".
            val result = if (aNum != null && bNum != null) aNum.compareTo(bNum) else a.compareTo(b)
            if (result != 0) {
                return result
            }
        }
        return 0
    }

    /**
     * 获取当前安装包中的资源包版本号
     */
    fun localWidgetReleaseVersion(context: Context, widgetAlias: String): String? {
        // The asset path is www/<alias>/version.json. An empty read becomes null, so a missing
        // file yields null rather than a parse attempt.
        val localVersionJson = readAssetsVersion(context, "www${File.separator}${widgetAlias}${File.separator}version.json")
            .takeIf { it.isNotEmpty() }

        return localVersionJson?.let {
            // A malformed version.json makes the JSONObject constructor throw JSONException, which
            // is not caught here.
            JSONObject(localVersionJson).optJSONObject("metadata")?.optString("VERSION")
        }
    }

    /**
     * 获取已经安装的最新的资源包版本号
     */
    fun updatedWidgetReleaseVersion(context: Context, widgetAlias: String): String? {
        val updateReleaseDownloadId = spUpdateVersion(context, widgetAlias) ?: return null
        // The zip is expected to extract into a top-level folder named after the alias that holds
        // version.json.
        val updatedReleaseDataPath = getWidgetReleaseDataPath(context, widgetAlias, updateReleaseDownloadId) + widgetAlias + File.separator + "version.json"

        val installedVersionJson = readFileVersion(updatedReleaseDataPath).takeIf { it.isNotEmpty() }
        return installedVersionJson?.let {
            JSONObject(installedVersionJson).optJSONObject("metadata")?.optString("VERSION")
        }
    }

    /**
     * 读取assets下的某个json文件, 遇到空行即停止读取
     */
    private fun readAssetsVersion(context: Context, filePath: String): String {
        val stringBuilder = StringBuilder()

        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            // A missing asset throws and is caught below, so the method returns an empty string.
            inputStreamReader = InputStreamReader(context.assets.open(filePath))
            bufferedReader = BufferedReader(inputStreamReader)
            bufferedReader.use { reader ->
                var line: String?

                while (!reader.readLine().also { line = it }.isNullOrEmpty()) {
                    // Lines are joined without newlines. Reading stops at end of file or at the
                    // first empty line, so anything after a blank line is ignored.
                    stringBuilder.append(line)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            inputStreamReader?.close()
            bufferedReader?.close()
        }

        return stringBuilder.toString()
    }

    /**
     * 读取某个json文件, 遇到空行即停止读取
     */
    private fun readFileVersion(filePath: String): String {
        val stringBuilder = StringBuilder()

        var fileReader: Reader? = null
        var bufferedReader: BufferedReader? = null
        try {
            // When no update has been extracted, FileReader throws FileNotFoundException, an
            // IOException, and an empty string is returned. Unlike the assets reader, only
            // IOException is caught.
            fileReader = FileReader(filePath)
            bufferedReader = BufferedReader(fileReader)
            bufferedReader.use { reader ->
                var line: String?

                while (!reader.readLine().also { line = it }.isNullOrEmpty()) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            fileReader?.close()
            bufferedReader?.close()
        }

        return stringBuilder.toString()
    }

    fun updateWidgetRelease(context: Context, updateData: WidgetUpdateData, callback: LocalDataDownloadCallback) {
        // The cold flow starts only when launchIn collects it, and the callback observer receives
        // one Boolean per RESULT item.
        updateWidgetReleaseWithLoading(context, updateData)
            .onEach (updateWidgetReleaseObserver(callback))
            .launchIn(context.getCoroutineScope())
    }

    /**
     * widget 更新的loading消息, 返回更新成功与否
     */
    private fun updateWidgetReleaseWithLoading(context: Context, updateData: WidgetUpdateData): Flow<Boolean> {
        // Only RESULT items reach the caller, while the other statuses only drive the loading
        // dialog. The cast assumes every RESULT item is a Resource.
        return updateWidgetResultWithLoading(context, updateData)
            .filter { it.status == UpdateWidgetReleaseFlowResult.Status.RESULT }
            .map { resultToBoolean(it as UpdateWidgetReleaseFlowResult.Resource< UpdateWidgetReleaseResult<Unit>>) }
    }

    /**
     * widget 更新的loading消息
     */
    private fun updateWidgetResultWithLoading(context: Context, updateData: WidgetUpdateData): Flow<UpdateWidgetReleaseFlowResult> {
        // The Ref holds the dialog helper so the separately built show and dismiss lambdas reach
        // the same instance.
        val ref = Ref.ObjectRef<ProgressDialogHelper>()
        // flowOn moves only the upstream update work to IO, so the dialog steps run in the
        // collector's context. catch also covers failures in the dialog step, and onCompletion
        // runs after success or failure, so the dialog is dismissed in both cases.
        return updateWidgetRelase(context, updateData)
            .flowOn(Dispatchers.IO)
            .onEach (showLoadingDialog(ref, context))
            .catch (handleUpdateError())
            .onCompletion (dismissLoadingDialog(ref))
    }

    /**
     * 执行widget更新的flow
     */
    private fun updateWidgetRelase(context: Context, updateData: WidgetUpdateData): Flow<UpdateWidgetReleaseFlowResult> {
        // The action block runs again on every collection of this flow.
        return flow(updateWidgetReleaseAction(updateData, context))
    }

    /**
     * The network download and unzip run synchronously on the calling thread. The download id is
     * not stored here, so readers keep using the previously stored id.
     */
    internal fun updateWidgetDownload(context: Context, updateData: WidgetUpdateData, downloadId: String) {
        val widgetReleasePackagePath = getWidgetReleasePackagePath(context, updateData, downloadId)
        val widgetReleaseDataPath = getWidgetReleaseDataPath(context, updateData, downloadId)

        Log.d("WidgetUpdateManager", "updateWidgetDownload: packageFileExist: ${FileUtil.isExist(widgetReleasePackagePath)}")
        // 创建下载资源包的请求
        val downloadRequest = DownloadFileParamsMaker.newRequest()
            .setDownloadId(downloadId)
            .setDownloadUrl(updateData.downloadUrl)
            .setDownloadPath(widgetReleasePackagePath)
            .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE)

        // 下载资源包, 并确认下载成功后再解压
        val response = MediaCenterHttpURLConnectionUtil.getInstance()
            .downloadFile(downloadRequest)
        // A failed download, or a missing file after a successful download, skips extraction
        // silently; nothing reports it to the caller.
        if (response.isNetSuccess) {
            Log.d("WidgetUpdateManager", "updateWidgetDownload: widgetReleasePackagePath: $widgetReleasePackagePath")
            if (FileUtil.isExist(widgetReleasePackagePath)) {
                Log.d("WidgetUpdateManager", "updateWidgetDownload: widgetReleaseDataPath: $widgetReleaseDataPath")
                ZipUtil.upZipFile(widgetReleasePackagePath, widgetReleaseDataPath, true)
            }
        }
    }

     /**
     * 存储更新版本下载id的缓存
     */
    private fun spUpdateVersion(context:Context, widgetAlias: String): String? {
        // Uses the preference file sp_widget_update and the key WIDGET_UPDATE_VERSION_<alias>.
        return PreferencesUtils.getString(context, "sp_widget_update", String.format("WIDGET_UPDATE_VERSION_%s", widgetAlias))
    }

    internal fun spUpdateVersion(context: Context, widgetAlias: String, version: String) {
        // This overwrites the previous id, but directories from earlier downloads are not removed
        // here.
        PreferencesUtils.putString(context, "sp_widget_update", String.format("WIDGET_UPDATE_VERSION_%s", widgetAlias), version)
    }
}
