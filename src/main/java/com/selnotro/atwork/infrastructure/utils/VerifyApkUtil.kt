/*
 * Streams the file at applicationInfo.sourceDir through a MessageDigest.
 */
package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import java.io.File
import java.security.MessageDigest

object VerifyApkUtil {

    /** MD5 of the installed APK file, in lower-case hex; "" when it can't be read. */
    @JvmStatic
    fun getApkMd5(context: Context): String = try {
        val digest = MessageDigest.getInstance("MD5")
        File(context.applicationInfo.sourceDir).inputStream().use { input ->
            val buffer = ByteArray(8192)
            // Reads in 8 KB blocks, so the APK is never held in memory whole.
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        // Each of the 16 digest bytes becomes two hex digits, giving 32 characters.
        digest.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        ""
    }
}
