/*
 * Computes SHA-1 and SHA-256 digests and HMACs: sha1 and hmac work on bytes, and each string
 * function encodes its inputs as UTF-8, calls one of them or MessageDigest directly, then formats
 * the result with toHex or toString(format). No state is shared between calls.
 */
package com.velbevan.workplus.encryption.sha

import com.velbevan.workplus.encryption.DataFormat
import com.velbevan.workplus.encryption.extension.toHex
import com.velbevan.workplus.encryption.toString
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * SHA digests and HMACs of UTF-8 text, written as lowercase hex unless a format is given.
 */
object SHA {

    /**
     * A new MessageDigest is created on every call, so concurrent callers never share one.
     */
    @JvmStatic
    fun sha1(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-1").digest(data)

    @JvmStatic
    fun sha1ToString(data: String): String = sha1(data.toByteArray(Charsets.UTF_8)).toHex()

    @JvmStatic
    fun sha256ToString(data: String): String =
        MessageDigest.getInstance("SHA-256").digest(data.toByteArray(Charsets.UTF_8)).toHex()

    /**
     * The same algorithm name picks both the Mac and the key spec. An unknown name throws from
     * getInstance, and an empty key makes SecretKeySpec throw IllegalArgumentException.
     */
    @JvmStatic
    fun hmac(algorithm: String, key: ByteArray, data: ByteArray): ByteArray {
        val mac = Mac.getInstance(algorithm)
        mac.init(SecretKeySpec(key, algorithm))
        return mac.doFinal(data)
    }

    /**
     * JvmOverloads also gives Java callers a two-argument form that uses HEX.
     */
    @JvmStatic
    @JvmOverloads
    fun hmacSha1ToString(key: String, data: String, format: DataFormat = DataFormat.HEX): String =
        hmac("HmacSHA1", key.toByteArray(Charsets.UTF_8), data.toByteArray(Charsets.UTF_8)).toString(format)

    @JvmStatic
    @JvmOverloads
    fun hmacSha256ToString(key: String, data: String, format: DataFormat = DataFormat.HEX): String =
        hmac("HmacSHA256", key.toByteArray(Charsets.UTF_8), data.toByteArray(Charsets.UTF_8)).toString(format)
}
