/*
 * Builds encrypted, signed wallet request bodies, verifies and decrypts signed wallet responses,
 * and formats amounts, durations and red-envelope expiry texts. On the request side,
 * wrapAesEncrypt turns data into JSON and encrypts it with aesEncrypt, and getWalletAuthHeaderMap
 * builds auth headers from the sign key. On the response side, getWalletRespHeaderMap copies
 * timestamp, nonce and signature into a WalletHttpHeader. getResultAndCheck then reads both keys
 * from the context, decrypts any result and recomputes the signature with generateSignature.
 * Content is handed back only when the two signatures match. The only mutable field is
 * walletProvider, and its setter is private.
 */
package com.selnotro.atwork.modules.wallet_1.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.velbevan.workplus.encryption.aes.AES
import com.velbevan.workplus.encryption.aes.toPcs7Decode
import com.velbevan.workplus.encryption.aes.toPcs7Encode
import com.velbevan.workplus.encryption.base64.base64ToByteArray
import com.velbevan.workplus.encryption.base64.toBase64
import com.velbevan.workplus.encryption.extension.toPlainString
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.wallet_1.assembleAuthHeaderMap
import com.selnotro.atwork.api.sdk.wallet_1.generateSignature
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.WalletEncryptRequestJson
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.WalletHttpHeader
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.WalletResp
import com.selnotro.atwork.infrastructure.model.wallet_1.AccountDoBindResponse
import com.selnotro.atwork.infrastructure.model.wallet_1.AccountsInfoResult
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.wallet_1.service.getAesSignKeySync
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object WalletHelper {
    /**
     * Shared failure value: false with empty content, returned for any missing field or signature
     * mismatch.
     */
    private val errorReturn = Pair(false, "")

    private const val STATUS = "status"
    private const val MESSAGE = "message"

    @JvmStatic
    var walletProvider = "alipay"
        private set

    @JvmStatic
    fun findFundAccount(accounts: List<AccountDoBindResponse>, provider: String? = null) =
        accounts.find { it.provider == (provider ?: walletProvider) }

    @JvmStatic
    fun findFundAccounts(accountsInfoResult: AccountsInfoResult): List<AccountDoBindResponse> {
        // A null fund_accounts becomes an empty list, so callers can iterate without a null check.
        return accountsInfoResult.fund_accounts ?: ArrayList()
    }

    @JvmStatic
    fun getAesKeyAndSignKeySync(context: Context): Pair<String, String> {
        // A missing key record or missing field yields empty strings, so the result is ("", "")
        // rather than null.
        val aesSignKeySync = context.getAesSignKeySync()
        val aesKey = aesSignKeySync?.aes_key ?: ""
        val signKey = aesSignKeySync?.sign_key ?: ""
        return Pair(aesKey, signKey)
    }

    @JvmStatic
    fun getWalletAuthHeaderMap(walletSignKey: String?, body: Any?): Map<String, String> {
        // A null key, a null body, or an exception from assembleAuthHeaderMap all yield an empty
        // map instead of failing the call.
        if (walletSignKey == null) {
            return mapOf()
        }
        return runCatching {
            body?.let { assembleAuthHeaderMap(walletSignKey, body) } ?: mapOf()
        }.getOrElse { mapOf() }
    }

    @JvmStatic
    fun getWalletRespHeaderMap(httpResult: HttpResult): WalletHttpHeader {
        val header = httpResult.header
        val timestampArray = header["X-WP-TIMESTAMP"]
        // Only the first value of each header is read. A missing timestamp becomes "0" and then
        // 0L. A non-numeric value makes parseLong throw, and that is not caught here.
        val timestamp = timestampArray?.get(0) ?: "0"
        val timestampLong = java.lang.Long.parseLong(timestamp)

        val bodyArray = header["X-WP-NONCE"]
        // This value is the nonce, even though the variable is named body.
        val body = bodyArray?.get(0) ?: ""

        val signatureArray = header["X-WP-SIGNATURE"]
        val signature = signatureArray?.get(0) ?: ""

        return WalletHttpHeader().apply {
            this.timestamp =timestampLong
            this.nonce = body
            this.signature = signature
        }
    }

    @JvmStatic
    fun wrapAesEncrypt(secret: String?, data: Any?): String {
        // The data is serialized first, and the !! throws if toJson returns null. The base64
        // ciphertext is returned wrapped in a WalletEncryptRequestJson serialized to JSON.
        val aesTxt = aesEncrypt(secret, JsonUtil.toJson(data)!!)
        return JsonUtil.toJson(WalletEncryptRequestJson(aesTxt))
    }

    @JvmStatic
    fun aesEncrypt(secret: String?, data: String): String {
        // A null secret gives "" without encrypting. The cipher runs with NoPadding, so
        // toPcs7Encode applies PKCS#7 padding to the plaintext bytes, and the ciphertext comes
        // back as base64.
        if (secret == null) return ""
        val fixedSecret = secret.run {
            // Pads the base64 secret to a multiple of four characters. For example, 43 characters
            // gets one "=" and becomes 44, which decodes to 32 key bytes.
            if (length % 4 != 0) this + "=".repeat(4 - length % 4) else this
        }
        // the key is the whole decoded secret, the iv its first 16 bytes
        return AES.cbcEncrypt(
            algorithm = "AES/CBC/NoPadding",
            keyByte = fixedSecret.base64ToByteArray(),
            ivByte = fixedSecret.base64ToByteArray().sliceArray(0..15),
            dataInput = data.toByteArray().toPcs7Encode()
        ).toBase64()
    }

    @JvmStatic
    fun aesDecrypt(secret: String?, data: String?): String {
        if (secret == null) return ""
        // A null secret or null data gives "" without decrypting.
        if (data == null) return ""

        val fixedSecret = secret.run {
            if (length % 4 != 0) this + "=".repeat(4 - length % 4) else this
        }
        // Mirrors aesEncrypt with the same key and IV derivation, then strips the PKCS#7 padding.
        // Both sides must therefore use the same secret.
        return AES.cbcDecrypt(
            algorithm = "AES/CBC/NoPadding",
            keyByte = fixedSecret.base64ToByteArray(),
            ivByte = fixedSecret.base64ToByteArray().sliceArray(0..15),
            dataInput = data.base64ToByteArray()
        ).toPcs7Decode().toPlainString()
    }

    private fun resultReturn(signature: String?, localSignature: String?, content: String): Pair<Boolean, String> {
        // Content is released only when the received signature and the recomputed one are equal
        // strings.
        return if (signature == localSignature) {
            Pair(true, content)
        } else {
            errorReturn
        }
    }

    @JvmStatic
    fun getStringResultAndCheck(context: Context, walletResp: WalletResp?): String? {
        val (valid, json) = getResultAndCheck(context, walletResp)
        // Turns the Pair into a nullable result: the JSON when the check passes, null otherwise.
        return if (valid) json else null
    }

    @JvmStatic
    fun getResultAndCheck(context: Context, walletResp: WalletResp?): Pair<Boolean, String> {
        if (walletResp == null) {
            return errorReturn
        }
        val result = walletResp.result
        val header = walletResp.header

        // Status, message, timestamp, nonce and signature are all required, and any null returns
        // errorReturn.
        val status = result.status ?: return errorReturn
        val message = result.message ?: return errorReturn
        // The encrypted result is optional; when it is null or empty, the message-only branch of
        // the overload below is taken.
        val encryptedData = result.result?.toString()

        val timestamp: Long = header.timestamp ?: return errorReturn

        val body: String = header.nonce ?: return errorReturn

        val signature: String = header.signature ?: return errorReturn

        return getResultAndCheck(context, status, message, encryptedData, timestamp, body, signature)
    }

    @JvmStatic
    fun getResultAndCheck(context: Context, status: Int, message: String, result: String?, timestamp: Long, nonce: String, signature: String): Pair<Boolean, String> {
        val encryptedData = result
        // An empty string counts as no data, the same as null.
        val hasAesData = !encryptedData.isNullOrEmpty()

        // 有加密数据时用解密后的原文签名，否则用 message 签名
        val (aesKey, signKey) = getAesKeyAndSignKeySync(context)
        if (hasAesData) {
            // The signature covers the decrypted plaintext with a null message. The plaintext must
            // be a JSON object, because addJsonField then inserts status and message into it. For
            // example, {"a":1} with status 0 and message "ok" gains the status and message keys.
            val successResultData = aesDecrypt(aesKey, encryptedData!!)
            val (_, _, localSignature) = generateSignature(signKey, timestamp, nonce, status, null, successResultData)
            val successJson = addJsonField(addJsonField(successResultData, STATUS, status), MESSAGE, message)

            LogUtil.d("{Wallet} successJson : $successJson")
            return resultReturn(signature, localSignature, successJson)
        } else {
            // Without encrypted data, only the status and message are signed.
            val (_, _, localSignature) = generateSignature(signKey, timestamp, nonce, status, message)
            // Status is written as a quoted string here, while the success path stores it as a
            // number. For example, 500 and "x" give {"status":"500","message":"x"}.
            val failJson = String.format("{\"${STATUS}\":\"%s\",\"${MESSAGE}\":\"%s\"}", status, message)

            LogUtil.d("{Wallet} failJson : $failJson")
            return resultReturn(signature, localSignature, failJson)
        }
    }

    @JvmStatic
    val isRedEnvelopeEnable: Boolean
        get() = AtworkConfig.ASSET_CONFIG.redEnvelopeEnabled




    /**
     * Long 除以固定数
     * @param dividend 被除数
     * @param divisor 除数
     */
    @JvmStatic
    fun divideAndFormat(dividend: Long, divisor: Int): String {
        // Whole non-negative results drop decimals, while others get two. For example, 200/100
        // gives "2", 150/100 gives "1.50" and -200/100 gives "-2.00".
        val value: Double = dividend.toDouble() / divisor
        if (value < 0 || value % 1 != 0.0) return String.format("%.2f", value)
        return value.toInt().toString()
    }




    @SuppressLint("DefaultLocale")
    @JvmStatic
    fun amountLong2Str(amount: Long): String {
        // Treats the amount as hundredths, so 12345 becomes "123.45", using the default locale.
        return String.format("%.2f", amount.toDouble() / 100)
    }

    /**
     * @return first : Hours , second: minutes , third: seconds
     */
    @JvmStatic
    fun duration2Time(duration: Long): Triple<Long, Long, Long> {
        // Hours wrap at 24, so whole days are dropped. For example, 90,061,000 ms (25 h 1 m 1 s)
        // gives (1, 1, 1).
        val h: Long = duration / (3600 * 1000) % 24
        val m: Long = duration / (60 * 1000) % 60
        val s: Long = duration / 1000 % 60
        return Triple(h, m, s)
    }

    @JvmStatic
    fun duration2TimeAndFormat(context: Context, duration: Long): String {
        val (h, m, s) = duration2Time(duration)

        Log.d("WalletHelper", "updateViews: h: $h  m $m  s  $s")

        val hStr = context.getString(R.string.unit_hour)
        val mStr = context.getString(R.string.unit_minute)
        val sStr = context.getString(R.string.unit_second)

        // Zero parts are omitted. For example, 3,605,000 ms gives the hour and second parts only,
        // and anything under one second gives an empty string.
        return StringBuilder().apply {
            if (h > 0) {
                append(h)
                append(hStr)
            }
            if (m > 0) {
                append(m)
                append(mStr)
            }
            if (s > 0) {
                append(s)
                append(sStr)
            }
        }.toString()
    }

    @JvmStatic
    fun timeMillisFormat(timestamp: Long?): String {
        if (timestamp == null) return ""
        // A new formatter is created on each call, using the device's default time zone and
        // locale; format accepts the Long as epoch millis.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(timestamp)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @JvmStatic
    fun grabExpireTime(context: Context, expireTime: Long): String {

        // 86,400,000 ms, which fits an Int and is widened when compared with the Long difference.
        val oneDay = 1000 * 60 * 60 * 24

        val currentTimeInMillis = TimeUtil.getCurrentTimeInMillis()
        // Only expiries more than a day in the past get the expired text. Anything later,
        // including future expiries, is compared by calendar day in the system zone.
        return if (currentTimeInMillis - expireTime > oneDay) {
            context.getString(R.string.red_envelope_expired_for_24_hours)
        } else {
            val redEnvelopeDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(expireTime), ZoneId.systemDefault())
            val now = LocalDateTime.now()
            val formatter = DateTimeFormatter.ofPattern(TimeUtil.getTimeFormat9(context))
            val formatter2 = DateTimeFormatter.ofPattern(TimeUtil.getTimeFormat6(context))
            val day: Long = redEnvelopeDate.toLocalDate().toEpochDay() - now.toLocalDate().toEpochDay()
            // A same-day expiry gets the "today" prefix plus a time in format 9. Any other day
            // uses format 6.
            if (day == 0L) {
                String.format(context.getString(R.string.red_envelope_expire_tips), context.getString(R.string.red_envelope_expire_today) + redEnvelopeDate.format(formatter))
            } else {
                String.format(context.getString(R.string.red_envelope_expire_tips), redEnvelopeDate.format(formatter2))
            }
        }
    }

    @JvmStatic
    fun addJsonField(json: String, key: String, value: Any): String {
        // Throws JSONException when json is not a JSON object.
        return JSONObject(json).let {
            it.put(key, value)
            it.toString()
        }
    }


    @JvmStatic
    fun getRedEnvelopeType(context: Context, redEnvelopeType: RedEnvelopeType?): String {
        // Only random_red_packet maps to the lucky label; null and every other type map to the
        // normal label.
        val res = if (redEnvelopeType == RedEnvelopeType.random_red_packet) {
            R.string.lucky_red_envelope
        } else {
            R.string.normal_red_envelope
        }
        return context.getString(res)
    }

}
