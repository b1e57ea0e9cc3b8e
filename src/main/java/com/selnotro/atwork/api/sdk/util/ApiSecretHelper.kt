/*
 * Signs and encrypts API traffic with the device auth key from W6sAsymmetricEncryption. Requests
 * get auth headers from assembleAuthHeaderMap and, for encrypted bodies, a JSON-wrapped AES
 * ciphertext. Responses are parsed as EncryptionResponseJson, and their result is decrypted and
 * rebuilt into a plain status/message/result JSON string inside the HttpResult. Encryption and
 * decryption share one key derivation: the stored base64 key is padded to a multiple of four,
 * decoded, and its first 16 bytes are reused as the CBC IV.
 */
package com.selnotro.atwork.api.sdk.util

import com.velbevan.workplus.encryption.aes.AES
import com.velbevan.workplus.encryption.aes.toPcs7Decode
import com.velbevan.workplus.encryption.aes.toPcs7Encode
import com.velbevan.workplus.encryption.base64.base64ToByteArray
import com.velbevan.workplus.encryption.base64.toBase64
import com.velbevan.workplus.encryption.extension.toPlainString
import com.selnotro.atwork.api.sdk.model.EncryptionResponseJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.wallet_1.assembleAuthHeaderMap
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.WalletEncryptRequestJson
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.encryption.W6sAsymmetricEncryption
import com.w6s.ctxApp
import org.json.JSONArray
import org.json.JSONObject

object ApiSecretHelper {

    /**
     * Any exception from signing yields null, the same value returned when secret v2 is disabled,
     * so callers cannot tell the two cases apart.
     */
    @JvmStatic
    fun urlAuthOrNullByGetRequest(url: String) = try {
        urlAuthByGetRequest(url)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    @JvmStatic
    fun urlAuthByGetRequest(url: String): Map<String, String>? {
        // With secret v2 off, this returns null before the device key is ever read.
        if (!DomainSettingsManager.getInstance().secretV2ApiEnabled()) {
            return null
        }

        val secretSignKey = W6sAsymmetricEncryption.getDeviceAuthKey(ctxApp).signKey

        return assembleAuthHeaderMap(secretSignKey, url)
    }

    /**
     * Unlike the GET variant, this does not check the secret-v2 setting, so it signs the body
     * whenever it is called.
     */
    @JvmStatic
    fun postAuthRequest(body: Any): Map<String, String> {
        val secretSignKey = W6sAsymmetricEncryption.getDeviceAuthKey(ctxApp).signKey

        return assembleAuthHeaderMap(secretSignKey, body)
    }

    @JvmStatic
    fun getAesKey(): String {
        val secretKey = W6sAsymmetricEncryption.getDeviceAuthKey(ctxApp).aesKey

        return secretKey
    }


    @JvmStatic
    fun doDecryptHttpResult(httpResult: HttpResult) {
        // Leaves httpResult untouched when secret v2 is off.
        if (!DomainSettingsManager.getInstance().secretV2ApiEnabled()) return

        // handleDecryptHttpResult only proceeds when resultResponse is an EncryptionResponseJson,
        // so the parsed object is handed to httpResult first; a body NetGsonHelper cannot parse
        // skips both calls.
        NetGsonHelper.fromNetJson(httpResult.result, EncryptionResponseJson::class.java)?.let {
            httpResult.result(it)

            handleDecryptHttpResult(httpResult)
        }
    }

    @JvmStatic
    fun handleDecryptHttpResult(httpResult: HttpResult) {

        (httpResult.resultResponse as? EncryptionResponseJson)?.let {
            try {

                // A result starting with "{" is taken as plain JSON and left alone. A null result
                // compares null to false and is also skipped, so only a non-null string not
                // starting with "{" is decrypted.
                if (it.result?.startsWith("{") == false) {
                    val decrypt = aesDecrypt(it.result)

                    //result 解密之后变成json Object 或者 Json Array
                    val obj = JSONObject()
                    obj.put("status", it.status.toInt())
                    obj.put("message", it.message)
                    // The decrypted text goes in as a real nested array or object, so callers
                    // parse the same envelope as an unencrypted response.
                    if (JsonUtil.checkArrayJson(decrypt)) {
                        obj.put("result", JSONArray(decrypt))
                    } else {
                        obj.put("result", JSONObject(decrypt))
                    }

                    httpResult.result = obj.toString()
                }
            }catch (e: Exception) {
                // Decryption and JSON errors are logged and reported through httpResult.exception
                // rather than thrown; result keeps its earlier value because the assignment comes
                // after every throwing step.
                Logger.e("[encryption]","[encryption] handleDecryptHttpResult1 exception: " + e.localizedMessage )
                httpResult.exception(e.localizedMessage)
            }
        }

    }

    @JvmStatic
    @Throws(Exception::class)
    fun aesDecrypt(data: String?): String {
        val secretKey = getAesKey()

        if (data == null) return ""

        // Pads the base64 key with "=" until its length divides by four before decoding. For
        // example, a 43-character key gets one "=" to make 44, while a 44-character key is used
        // unchanged.
        val paddedSecretKey = if (secretKey.length % 4 != 0) {
            secretKey + "=".repeat(4 - secretKey.length % 4)
        } else {
            secretKey
        }

        // The cipher runs without padding, so toPcs7Decode strips the PKCS#7 padding that
        // aesEncrypt adds before the bytes become a string; the IV is the first 16 bytes of the
        // decoded key.
        return AES.cbcDecrypt(
            algorithm = "AES/CBC/NoPadding",
            keyByte = base64ToByteArray(paddedSecretKey),
            ivByte = base64ToByteArray(paddedSecretKey).sliceArray(0..15),
            dataInput = base64ToByteArray(data)
        ).toPcs7Decode().toPlainString()
    }


    @JvmStatic
    fun wrapAesEncrypt(data: Any) : String {
        // Serialises the request object, encrypts that JSON text, then serialises again inside
        // WalletEncryptRequestJson, so the body sent is JSON carrying one base64 ciphertext.
        val requestJsonString = JsonUtil.toJson(data)

        val encString = aesEncrypt(requestJsonString)

        return  JsonUtil.toJson(WalletEncryptRequestJson(encString))
    }


    /**
     * AES/CBC/NoPadding
     */
    @JvmStatic
    fun aesEncrypt(data: String): String{
        // Uses the same key padding and IV derivation as aesDecrypt; the two must stay identical
        // for data encrypted with one to decrypt with the other.
        val secretKey = getAesKey()
        val paddedSecretKey = if (secretKey.length % 4 != 0) {
            secretKey + "=".repeat(4 - secretKey.length % 4)
        } else {
            secretKey
        }

        val key = base64ToByteArray(paddedSecretKey)
        val iv = base64ToByteArray(paddedSecretKey).sliceArray(0..15)
        val dataByteArray = data.toByteArray()

        // PKCS#7 padding is applied by hand before AES/CBC/NoPadding so the input fills whole
        // 16-byte blocks, and the ciphertext is returned as base64.
        return AES.cbcEncrypt("AES/CBC/NoPadding", key, iv, dataInput = dataByteArray.toPcs7Encode()).toBase64()

    }



}
