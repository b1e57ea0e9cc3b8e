/*
 * Computes MD5 digests as lowercase hex, either of a UTF-8 string in one call or of a file read in
 * 8192-byte chunks. Both share one byte-to-hex step, and a path that is not a regular file, or a
 * read failure, yields an empty string instead of an exception.
 */
package com.selnotro.atwork.infrastructure.utils.encryption

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * MD5 digests written as lowercase hex.
 */
object MD5Utils {

    @JvmStatic
    fun md5ToHex(data: String): String = toHex(MessageDigest.getInstance("MD5").digest(data.toByteArray(Charsets.UTF_8)))

    /** The MD5 of a file's content; "" when the file cannot be read. */
    @JvmStatic
    fun getDigestHex(filePath: String): String {
        val file = File(filePath)
        if (!file.isFile) {
            return ""
        }
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
            toHex(digest.digest())
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Each byte gives two hex digits, and a negative byte such as -1 prints as ff, so a 16-byte
     * MD5 digest becomes 32 characters.
     */
    private fun toHex(bytes: ByteArray): String = bytes.joinToString("") { String.format("%02x", it) }
}
