/*
 * Fetches the client navigation bar configuration for the current domain and device in three
 * layers. The blocking call returns the still-encrypted payload string. The suspend call runs it
 * on the IO dispatcher, decrypts it with the device's AES key and parses it into MainTabData. The
 * flow wraps that for collectors.
 */
package com.selnotro.atwork.api.sdk.main

import android.content.Context
import android.util.Log

import com.velbevan.workplus.encryption.aes.AES
import com.velbevan.workplus.encryption.aes.toPcs7Decode
import com.velbevan.workplus.encryption.base64.base64ToByteArray
import com.velbevan.workplus.encryption.extension.toPlainString
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.main.MainTabData
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.encryption.W6sAsymmetricEncryption

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Returns the raw "result" string only when the HTTP call succeeds, the body's "status" is 0 and
 * the string is non-empty. A body that is not JSON raises JSONException from the JSONObject
 * constructor.
 */
@Throws(HttpResultException::class, JSONException::class)
fun queryMainClientNavbarsSync(): String {

        val queryClientNavBarsUrl = UrlConstantManager.getInstance().queryClientNavBarsUrl
        // The configured URL is a format string, and the domain id fills its placeholder.
        val realUrl = String.format(queryClientNavBarsUrl, AtworkConfig.DOMAIN_ID)
        val headers = mapOf("X-WP-DEVICE-ID" to AtworkConfig.DEVICE_ID)
        val result = HttpURLConnectionComponent.getInstance().getHttp(realUrl, null, headers)

        Log.d("MainTabSyncNetService", "queryMainClientNavbarsSync: url: $realUrl")
        Log.d("MainTabSyncNetService", "queryMainClientNavbarsSync: deviceId: ${AtworkConfig.DEVICE_ID}")

        if (result.isNetSuccess) {
            val resp = JSONObject(result.result)
            val statusCode = resp.optInt("status")

            // This inner result shadows the HTTP result. The throw below still uses the outer one.
            val result = when (statusCode) {
                0 -> {
                    resp
                }
                else -> null
            }

            // For example, {"status":0,"result":""} yields an empty string, which is filtered out
            // and leads to the throw.
            result?.run {
                optString("result")
            }?.takeIf { it.isNotEmpty() }?.run {
                return this
            }
        }

        // Reached on network failure, any non-zero status or an empty payload.
        throw NetworkHttpResultErrorHandler.toException(result)
    }

/**
 * Any exception from the request, decryption or parsing propagates to the caller.
 */
suspend fun queryMainClientNavbars(context: Context): MainTabData {
    return withContext(Dispatchers.IO) {
        val secret = W6sAsymmetricEncryption.getDeviceAuthKey(context).aesKey

        val dataString = queryMainClientNavbarsSync()
        // The base64 key serves as the AES key, and its first 16 bytes serve as the IV. Decryption
        // uses NoPadding, after which toPcs7Decode strips the PKCS#7 padding before the text is
        // read.
        val respData = AES.cbcDecrypt("AES/CBC/NoPadding", secret.base64ToByteArray(), secret.base64ToByteArray().sliceArray(0..15), null, dataString.base64ToByteArray()).toPcs7Decode().toPlainString()


        Log.d("MainTabSyncNetService", "queryMainClientNavbars: data: $dataString")
        Log.d("MainTabSyncNetService", "queryMainClientNavbars: respData: $respData")

        JsonUtil.fromJson(respData, MainTabData::class.java)
    }
}


/**
 * The flow is cold, so each collection performs a new request and emits a single value.
 */
fun queryMainClientNavbarsFlow(context: Context): Flow<MainTabData> {
    return flow {
        val respData = queryMainClientNavbars(context)
        emit(respData)
    }
}
