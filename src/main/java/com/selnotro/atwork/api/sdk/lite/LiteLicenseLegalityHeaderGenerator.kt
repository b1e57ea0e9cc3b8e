/*
 * Builds an encrypted header value reporting the API host, this device's IP and the current time.
 * The values are serialized to JSON, padded, AES-CBC encrypted under a key derived from a
 * constant, and returned as Base64.
 */
package com.selnotro.atwork.api.sdk.lite

import android.net.Uri

import com.velbevan.workplus.encryption.aes.AES
import com.velbevan.workplus.encryption.aes.toPcs7Encode
import com.velbevan.workplus.encryption.base64.base64ToByteArray
import com.velbevan.workplus.encryption.base64.toBase64
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.extension.md5

object LiteLicenseLegalityHeaderGenerator {

    private const val ENCRYPT_KEY_ANDROID = "i:X`boxg1p[wqoUi32IvJX@Tz9/dJy6NHGKpecxNItzb0[:r:6ce72gGei5K199"

    @JvmStatic
    fun generateLiteLicenseLegalityHeaderMetadataValue(): String {

        // Both !! calls throw if API_URL has no host or no IP address is found.
        val host = Uri.parse(AtworkConfig.API_URL).host!!
        val ip = NetworkStatusUtil.getIpAddress(true)!!
        val timestamp = TimeUtil.getCurrentTimeInMillis()

        val metadata = LiteLicenseLegalityHeaderMetadata(host, ip, timestamp)

        // base64 key text: md5 of the key followed by its first 11 chars and padding
        val keyBase64 = ENCRYPT_KEY_ANDROID.md5() + ENCRYPT_KEY_ANDROID.md5().take(11) + "="
        val key = keyBase64.base64ToByteArray()

        LogUtil.d("[debug] metadata: ${JsonUtil.toJson(metadata)}")


        // The IV is the key's first 16 bytes, one AES block; sliceArray throws if the decoded key
        // is shorter.
        val iv = key.run {
            sliceArray(0..15)
        }

        // NoPadding needs whole 16-byte blocks, which toPcs7Encode supplies; under PKCS#7, 50
        // bytes of JSON gain 14 bytes to reach 64.
        val encrypted = AES.cbcEncrypt(
            "AES/CBC/NoPadding",
            key,
            iv,
            dataInput = JsonUtil.toJson(metadata).toByteArray().toPcs7Encode()
        )

        val result = encrypted.toBase64()

        LogUtil.d("[debug] result: $result ")

        return result
    }


}
