package com.selnotro.atwork.api.sdk.auth.util

import android.content.Context
import com.selnotro.atwork.api.sdk.auth.DeviceAuthService
import com.selnotro.atwork.modules.login.generateEncryptedSecret

/**
 * A password as the server takes it when it asks for one again (e.g. to confirm deleting a
 * volume): encrypted with the given key, or with the device's key from the server when none is
 * given. Blocking: call it off the main thread.
 */
object EncryptHelper {

    @JvmStatic
    fun getEncryptedPwd(context: Context, encryptKeyBase64: String?, rawPwd: String): String {
        val key = encryptKeyBase64 ?: DeviceAuthService.checkAndGetDeviceSecretSync(context)
        return generateEncryptedSecret(rawPwd, key)
    }
}
