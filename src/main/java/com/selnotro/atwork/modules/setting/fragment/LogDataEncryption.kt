/*
 * Hands the text and key to SecureLogger.d and stores its result in the caller's reference, which
 * the caller reads afterwards.
 */
package com.selnotro.atwork.modules.setting.fragment

import com.selnotro.atwork.modules.setting.log.SecureLogger
import javax.crypto.SecretKey
import kotlin.jvm.internal.Ref

private fun encryptLogData(
    encryptionData: Ref.ObjectRef<String>,
    sensitiveData: String,
    aesKey: SecretKey
) {
    encryptionData.element = SecureLogger.d(sensitiveData, aesKey)
}
