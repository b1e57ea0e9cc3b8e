/*
 * Creates diagnosis log files named from the logged-in user and the current time, and writes text
 * into them. Files go in a "diagnosis" folder under app-specific external storage, or under
 * internal storage when that is unavailable. writeLogData runs on the IO dispatcher and reports
 * either the file path or the error as a Result.
 */
package com.selnotro.atwork.modules.setting.util

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.w6s.ctxApp
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DiagnosisLogHelper {


    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS")
    val logTag = "[系统诊断]"
    val logMessageTag = "[消息通知诊断]"

    fun createLogFile(): File {
        val fileName: String = "${LoginUserInfo.getInstance().getLoginUserName(ctxApp)}系统诊断日志${TimeUtil.getCurrentTimeBasic()}.log"
        return getOrCreateFile(ctxApp, fileName)
    }


    fun createMessageLogFile(): File {
        val fileName: String = "${LoginUserInfo.getInstance().getLoginUserName(ctxApp)}消息通知诊断日志${TimeUtil.getCurrentTimeBasic()}.log"
        return getOrCreateFile(ctxApp, fileName)
    }


    private fun getOrCreateFile(context: Context, fileName: String): File {
        // getExternalFilesDir returns null when shared storage is not available, hence the
        // fallback to the internal files directory.
        val downloadDir = context.getExternalFilesDir(null) ?: context.filesDir
        val dir = File(downloadDir, "diagnosis").apply {
            mkdirs()
        }
        return File(dir, fileName).apply {
            // If a file with this name already exists, it is kept rather than recreated.
            createNewFile()
        }
    }

    suspend fun writeLogData(
        data: String,
        file: File,
        append: Boolean = false,
        bufferSize: Int = 8 * 1024 // 8KB chunks
    ): Result<String> = withContext(Dispatchers.IO) {
        // Any write failure becomes Result.failure instead of being thrown to the caller.
        runCatching {
            BufferedWriter(OutputStreamWriter(FileOutputStream(file, append), Charsets.UTF_8)).use { out ->
                // 分块写入大字符串
                val chunkSize = bufferSize
                var offset = 0
                // With 20000 characters and the default size of 8192, the writes cover 0–8192,
                // 8192–16384 and 16384–20000. Empty data writes nothing but still truncates the
                // file unless appending.
                while (offset < data.length) {
                    val chunk = data.substring(
                        startIndex = offset,
                        endIndex = (offset + chunkSize).coerceAtMost(data.length)
                    )
                    out.write(chunk)
                    offset += chunkSize
                }
                out.flush()
                file.path
            }
        }
    }
}
