/*
 * Holds two pluggable handlers for synchronous device-secret lookup. The set functions install
 * them, and the get functions forward their arguments to whatever handler was installed last. Both
 * handlers are lateinit, so each setter must run before its getter or the call throws
 * UninitializedPropertyAccessException.
 */
package com.selnotro.atwork.infrastructure.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.auth.GetDeviceAuthSecretResult
import com.selnotro.atwork.infrastructure.model.auth.LocalDeviceAuthSecretData

private lateinit var remoteDeviceSecretHandler: (context: Context, refreshRemoteSecret: Boolean, refreshLocalSecret: Boolean) -> GetDeviceAuthSecretResult
private lateinit var localDeviceSecretHandler: (context: Context, refreshSecret: Boolean) -> LocalDeviceAuthSecretData

/**
 * Both refresh flags default to false, so a plain call asks the handler for its current secrets.
 */
fun getRemoteDeviceSecretSync(context: Context, refreshRemoteSecret: Boolean = false, refreshLocalSecret: Boolean = false) = remoteDeviceSecretHandler(context, refreshRemoteSecret, refreshLocalSecret)


fun getLocalDeviceSecretSync(context: Context, refreshSecret: Boolean = false) = localDeviceSecretHandler(context, refreshSecret)

fun setRemoteDeviceSecretProvider(provider: (context: Context, refreshRemoteSecret: Boolean, refreshLocalSecret: Boolean) -> GetDeviceAuthSecretResult) {
    remoteDeviceSecretHandler = provider
}

fun setLocalDeviceSecretProvider(provider: (context: Context, refreshSecret: Boolean) -> LocalDeviceAuthSecretData) {
    localDeviceSecretHandler = provider
}
