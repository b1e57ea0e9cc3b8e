/*
 * Fetches the device auth secret synchronously and unwraps the parsed response. It uses the
 * per-user flow when someone is logged in and the app-level signed flow otherwise.
 */
package com.selnotro.atwork.api.sdk.auth.device

import android.content.Context
import com.selnotro.atwork.api.sdk.auth.model.GetDeviceAuthSecretResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.auth.GetDeviceAuthSecretResult
import com.selnotro.atwork.infrastructure.model.auth.LocalDeviceAuthSecretData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

fun remoteGetDeviceAuthSecretSync(
    context: Context,
    localAuthSecret: LocalDeviceAuthSecretData?
): GetDeviceAuthSecretResult {

    val result: HttpResult

    result = if (LoginUserInfo.getInstance().isLogin(context)) {
        remoteGetUserDeviceAuthSecretSync(context, localAuthSecret)
    } else {
        remoteGetDeviceAuthSecretSync(context, "i:X`boxg1p[wqoUi32IvJX@Tz9/dJy6NHGKpecxNItzb0[:r:6ce72gGei5K199", localAuthSecret)
    }


    // The result is kept only when the request succeeded and its attached response is a
    // GetDeviceAuthSecretResponse.
    val getDeviceAuthSecretResponse = result
        .takeIf {
            it.isRequestSuccess()
        }?.resultResponse as? GetDeviceAuthSecretResponse


    // A failed request, a wrong response type or a null result all end in the exception built from
    // the raw HttpResult.
    return getDeviceAuthSecretResponse?.result ?: throw NetworkHttpResultErrorHandler.toException(result)
}
