package com.selnotro.atwork.modules.setting.log

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/** Hides sensitive lines of the diagnosis logs: AES-GCM with a fresh IV, the IV first, in Base64. */
object SecureLogger {

    private const val IV_LENGTH = 12
    private const val TAG_BITS = 128

    /** [data] encrypted with [key]; Base64 of IV + cipher text. */
    @JvmStatic
    fun d(data: String, key: SecretKey): String {
        val iv = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        val sealed = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + sealed, Base64.NO_WRAP)
    }

    /** The text [d] hid with [key]. */
    @JvmStatic
    fun decrypt(encoded: String, key: SecretKey): String {
        val bytes = Base64.decode(encoded, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, bytes, 0, IV_LENGTH))
        return String(cipher.doFinal(bytes, IV_LENGTH, bytes.size - IV_LENGTH), Charsets.UTF_8)
    }
}
