/*
 * Passes the sensitive text and AES key to SecureLogger.d and puts the returned string into the
 * caller's reference holder.
 */
package com.selnotro.atwork.modules.setting.fragment

import com.selnotro.atwork.modules.setting.log.SecureLogger

import javax.crypto.SecretKey

import kotlin.jvm.internal.Ref

/**
 * 创建加密的日志
 */
private suspend fun SystemDiagnosticsFragment.encryptSensitiveLogData(
    encryptionData: Ref.ObjectRef<String?>,
    sensitiveData: String,
    aesKey: SecretKey
) {
    // The result goes into the ObjectRef rather than being returned, so the caller reads element
    // after this call completes.
    encryptionData.element = SecureLogger.d(sensitiveData, aesKey)

}
