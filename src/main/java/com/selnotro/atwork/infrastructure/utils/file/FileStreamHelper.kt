package com.selnotro.atwork.infrastructure.utils.file

import com.selnotro.atwork.infrastructure.utils.Logger
import java.io.File
import java.io.IOException

object FileStreamHelper {

    /**
     * Writes the bytes to [path], making its folder when needed. Returns false when writing
     * failed, or when encryption is asked for: this build writes files only in plain form.
     */
    @JvmStatic
    fun saveFile(needEncrypt: Boolean, path: String, content: ByteArray?): Boolean {
        if (needEncrypt) {
            Logger.e("FileStreamHelper", "encrypted saving is not available")
            return false
        }
        return try {
            val file = File(path)
            file.parentFile?.mkdirs()
            file.writeBytes(content ?: ByteArray(0))
            true
        } catch (e: IOException) {
            Logger.e("FileStreamHelper", "saveFile failed: ${e.message}")
            false
        }
    }
}
