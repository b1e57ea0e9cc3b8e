/*
 * Encrypts a login password before it is sent. The suspend extension first fetches a Base64 device
 * key for this context, then hands off to the plain overload, which chooses SM2 when the
 * configured algorithm is "gm" and RSA otherwise. Both branches prepend the current millisecond
 * timestamp to the password and encrypt its UTF-8 bytes with the decoded key. They then Base64 the
 * ciphertext and tag it with "rsa." or "sm2.".
 */
@file:JvmName("LoginAuthGenerator")

package com.selnotro.atwork.modules.login

import android.content.Context
import com.velbevan.workplus.encryption.base64.base64ToByteArray
import com.velbevan.workplus.encryption.base64.toBase64
import com.velbevan.workplus.encryption.gm.SM2
import com.velbevan.workplus.encryption.rsa.RSA
import com.velbevan.workplus.encryption.rsa.base64ToRsaX509PublicKey
import com.selnotro.atwork.api.sdk.auth.DeviceAuthService
import com.selnotro.atwork.infrastructure.support.AtworkConfig

suspend fun Context.generateEncryptedSecret(rawPwd: String): String {
    val encryptKeyBase64Format = DeviceAuthService.checkAndGetDeviceSecretSuspend(this)

    return generateEncryptedSecret(rawPwd, encryptKeyBase64Format)
}

/**
 * The "gm" check ignores case, so "GM" also selects SM2; any other configured value falls through
 * to RSA.
 */
fun generateEncryptedSecret(
    rawPwd: String,
    encryptKeyBase64Format: String,
) = when {
    "gm".equals(AtworkConfig.OPEN_ENCRYPTION_ALGORITHM, ignoreCase = true) -> generateSM2EncryptedSecret(rawPwd, encryptKeyBase64Format)
    else -> generateRSAEncryptedSecret(rawPwd, encryptKeyBase64Format)
}

private fun generateRSAEncryptedSecret(rawPwd: String, encryptKeyBase64Format: String): String {
    // RSA expects the key string to hold an X.509-encoded public key, while SM2 below takes the
    // decoded bytes directly.
    val encryptKey = encryptKeyBase64Format.base64ToRsaX509PublicKey()
    val securityByteArray = rawPwdProcessed(rawPwd)

    // The prefix names the algorithm used, so the same output shape serves both branches.
    return "rsa.${RSA.encrypt(encryptKey, securityByteArray).toBase64()}"
}

private fun generateSM2EncryptedSecret(rawPwd: String, encryptKeyBase64Format: String): String {
    val encryptKeyByteArray = encryptKeyBase64Format.base64ToByteArray()
    val securityByteArray = rawPwdProcessed(rawPwd)

    return "sm2.${SM2.encrypt(encryptKeyByteArray, securityByteArray).toBase64()}"
}

// Prefixes the password with the current timestamp before it is encrypted
private fun rawPwdProcessed(rawPwd: String) = (System.currentTimeMillis().toString() + rawPwd).toByteArray(Charsets.UTF_8)
