package com.selnotro.atwork.api.sdk.auth

import android.content.Context
import com.selnotro.atwork.api.sdk.auth.device.remoteGetDeviceAuthSecretSync
import com.selnotro.atwork.infrastructure.model.auth.GetDeviceAuthSecretResult
import com.selnotro.atwork.infrastructure.shared.DeviceAuthSecretShareInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The device secret of this installation: fetched from the server once, kept in the device
 * share info, fetched again when the server says it does not know it (status 207104).
 */
object DeviceAuthService {

    /** Fetches the device secret from the server and keeps it. Throws when the request fails. */
    @JvmStatic
    fun remoteGetDeviceSecretSync(context: Context): GetDeviceAuthSecretResult {
        val result = remoteGetDeviceAuthSecretSync(context, null)
        DeviceAuthSecretShareInfo.updateRemoteDeviceSecretSaved(context, result)
        return result
    }

    /** The kept device secret, fetched first when there is none. */
    private fun checkAndGetDeviceSecretResultSync(context: Context): GetDeviceAuthSecretResult {
        return DeviceAuthSecretShareInfo.getRemoteDeviceSecretSaved(context) ?: remoteGetDeviceSecretSync(context)
    }

    /** The server's public key (Base64) of the device secret, fetched first when there is none. */
    @JvmStatic
    fun checkAndGetDeviceSecretSync(context: Context): String {
        return checkAndGetDeviceSecretResultSync(context).publicKey
    }

    suspend fun checkAndGetDeviceSecretSuspend(context: Context): String = withContext(Dispatchers.IO) {
        checkAndGetDeviceSecretSync(context)
    }
}
