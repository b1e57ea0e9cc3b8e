/*
 * Writes a file of random bytes of a requested size into app storage on an IO coroutine, reporting
 * progress and the result to a listener on the main thread. It also starts a media download and
 * reports the time at which it finishes to a callback. generateTestFile launches the work and
 * turns any exception into onFailure, while createTestFile does the writing. downloadFileSpeed
 * registers a download listener keyed by a fresh UUID, then starts the download under that same
 * id.
 */
package com.selnotro.atwork.modules.conversationTab.util

import android.content.Context
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import java.io.File
import java.io.FileOutputStream
import java.util.Random
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TestFileUtils {

    interface GenerationListener {
        fun onProgress(percentage: Int)
        fun onSuccess(file: File)
        fun onFailure(error: String)
    }

    /**
     * Each call builds its own CoroutineScope, so the job is tied to no lifecycle and this method
     * returns no handle to cancel it.
     */
    fun generateTestFile(context: Context, fileName: String, fileSize: Int, listener: GenerationListener) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val file = createTestFile(context, fileName, fileSize, listener)
                withContext(Dispatchers.Main) {
                    listener.onSuccess(file)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    listener.onFailure("生成失败: ${e.localizedMessage}")
                }
            }
        }
    }

    private suspend fun createTestFile(
        context: Context,
        fileName: String,
        targetSize: Int,
        listener: GenerationListener
    ): File = withContext(Dispatchers.IO) {
        // Falls back to internal storage when getExternalFilesDir returns null.
        val directory = context.getExternalFilesDir(null) ?: context.filesDir
        val file = File(directory, fileName)

        
        // Deleting any existing file first means writing always starts from zero length.
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()

        val random = Random()
        val buffer = ByteArray(4096) 
        var bytesWritten = 0

        FileOutputStream(file).use { fos ->
            
            while (bytesWritten < targetSize) {
                random.nextBytes(buffer)

                // Trims the last chunk to what remains; for example, a targetSize of 10000 writes
                // 4096, 4096, then 1808.
                val bytesToWrite = minOf(buffer.size, targetSize - bytesWritten)
                fos.write(buffer, 0, bytesToWrite)
                bytesWritten += bytesToWrite

    // 每写入 1MB 进行一次进度回调 (Update every 1MB)
                if (bytesWritten % (1024 * 1024) == 0) {
                    // Uses Long so that bytesWritten * 100 cannot overflow Int; for example, 3 MiB
                    // of 10 MiB gives 30. Targets under 1 MiB get no progress calls.
                    val progress = (bytesWritten.toLong() * 100 / targetSize).toInt()
                    withContext(Dispatchers.Main) {
                        listener.onProgress(progress.coerceAtMost(100))
                    }
                }
            }
        }

        return@withContext file
    }

    fun downloadFileSpeed(context: Context, mediaId: String, block: (Boolean, Long) -> Unit) {
        val dir = "${context.filesDir}${File.separator}downloadFileSpeed.txt"
        val messageId = UUID.randomUUID().toString()

        val mediaCenterNetManager = MediaCenterNetManager(context)
        MediaCenterNetManager.addMediaDownloadListener(object : MediaCenterNetManager.MediaDownloadListener {
            // Returns the same messageId passed to setDownloadId below, which ties this listener
            // to that download.
            override fun getMsgId(): String {
                return messageId
            }
            override fun downloadInfo(httpFileName: String, httpContentLength: Long) {

            }
            override fun downloadSuccess() {
                // Passes the completion time, while failure passes 0, so callers must check the
                // Boolean before using the time.
                block.invoke(true, System.currentTimeMillis())
            }
            override fun downloadFailed(errorCode: Int, errorMsg: String, doRefreshView: Boolean) {
                block.invoke(false, 0)
            }
            override fun downloadProgress(progress: Double, value: Double) {

            }
        })

        mediaCenterNetManager.downloadFile(
            DownloadFileParamsMaker.newRequest()
                .setMediaId(mediaId)
                .setDownloadId(messageId)
                .setDownloadPath(dir)
                .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE)
        )
    }
}
