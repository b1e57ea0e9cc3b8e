/*
 * Downloads a light app's offline zip over HTTP on the IO dispatcher and reports progress to the
 * listener and the app UI on the main thread. It then unpacks the zip into a temporary folder and
 * swaps that folder in for the app's package folder. The bundle id stays in the shared refresh
 * list for the whole run and leaves it in finally, whatever the outcome. A missing package URL
 * gives onError alone. Otherwise the listener hears onStart, then progress updates, then either
 * onSuccess or onError.
 */
package com.selnotro.atwork.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.event.AppEventDispatcher
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.manager.LightAppDownloadManager
import com.velbevan.ktx.coroutine.getCoroutineScope
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads a light app's offline package (a zip named in its params) and unpacks it into the
 * bundle's package folder. Progress is in percent.
 */
object DataPackageManager {

    interface OnLoadDataListener {
        fun onStart()

        fun onError()

        fun onSuccess()

        fun downloadProgress(progress: Double, size: Double)
    }

    @JvmStatic
    fun loadData(context: Context, appBundle: AppBundles, listener: OnLoadDataListener) {
        val packageUrl = appBundle.mBundleParams?.get(AppManager.PARAM_OFFLINE_PACKAGE)
        if (packageUrl.isNullOrEmpty()) {
            listener.onError()
            return
        }
        val refreshData = LightAppDownloadManager.RefreshData(appBundle.mBundleId)
        LightAppDownloadManager.sRefreshAppIdList.add(refreshData)
        listener.onStart()

        // The scope comes from the context. The result callbacks in finally run on Main.
        getCoroutineScope(context).launch(Dispatchers.Main) {
            var success = false
            try {
                // Any exception thrown while downloading or unpacking becomes false, so the
                // listener gets onError.
                success = withContext(Dispatchers.IO) {
                    try {
                        // Each progress callback launches a Main coroutine as a child of the
                        // withContext block. withContext waits for all of them, so every queued
                        // progress update runs before onSuccess or onError.
                        download(context, appBundle, packageUrl) { progress, size ->
                            launch(Dispatchers.Main) {
                                listener.downloadProgress(progress, size)
                                AppEventDispatcher.dispatchAndRefreshLightAppProgressUI(progress, appBundle)
                            }
                        }
                        true
                    } catch (e: Exception) {
                        false
                    }
                }
            } finally {
                LightAppDownloadManager.sRefreshAppIdList.remove(refreshData)
                if (success) listener.onSuccess() else listener.onError()
            }
        }
    }

    private fun download(context: Context, appBundle: AppBundles, packageUrl: String, onProgress: (Double, Double) -> Unit) {
        val dir = LightAppDownloadManager.getOfflinePackageDir(context, appBundle)
        // Unpacking goes into a sibling folder named <name>.tmp, which is cleared first so
        // leftovers from an earlier run do not mix in. The zip sits beside it as <name>.zip.
        val tmpDir = File(dir.parentFile, dir.name + ".tmp")
        tmpDir.deleteRecursively()
        tmpDir.mkdirs()
        val zipFile = File(tmpDir.parentFile, dir.name + ".zip")

        val connection = URL(packageUrl).openConnection() as HttpURLConnection
        try {
            // contentLengthLong is -1 when the server sends no length; then no progress is
            // reported during the transfer, only the final call after unpacking.
            val total = connection.contentLengthLong.toDouble()
            connection.inputStream.use { input ->
                zipFile.outputStream().use { output ->
                    val buffer = ByteArray(8 * 1024)
                    var read: Int
                    var done = 0L
                    while (input.read(buffer).also { read = it } >= 0) {
                        output.write(buffer, 0, read)
                        done += read
                        // Example: 4,000,000 bytes done of 16,000,000 gives 25.0. The size
                        // argument is the total byte count.
                        if (total > 0) onProgress(done * 100.0 / total, total)
                    }
                }
            }
        } finally {
            connection.disconnect()
        }

        ZipInputStream(zipFile.inputStream()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val out = File(tmpDir, entry.name)
                // Rejects an entry such as ../x whose path would land outside tmpDir. The
                // separator is appended so that a sibling folder like <name>.tmpx does not pass
                // the prefix test.
                if (!out.canonicalPath.startsWith(tmpDir.canonicalPath + File.separator)) {
                    throw IllegalStateException("invalid entry in package")
                }
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    out.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
        // The old package folder is deleted only after the new content has unpacked fully, so a
        // failed download or a rejected zip leaves it in place.
        zipFile.delete()
        dir.deleteRecursively()
        if (!tmpDir.renameTo(dir)) {
            throw IllegalStateException("cannot place the package")
        }
        // The last progress call passes HAD_DOWNLOAD as the progress and the byte count of the
        // unpacked files as the size.
        onProgress(LightAppDownloadManager.HAD_DOWNLOAD, total(dir))
    }

    /**
     * Adds up the lengths of all files under dir, including those in subfolders.
     */
    private fun total(dir: File): Double = dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }.toDouble()
}
