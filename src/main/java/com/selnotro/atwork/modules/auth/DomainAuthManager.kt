/*
 * Decides which JS bridge plugin calls a web page may make, and runs a signed handshake that
 * proves a page's access key to the server. checkPluginLegal combines a fixed blacklist with a
 * page-URL whitelist and a plugin whitelist, and both whitelists restrict only when the BeeWorks
 * cordova mode is "strict". doDomainAuth signs a nonce and timestamp, encrypts the result with the
 * device key, sends it, and checks the signature in the reply against one computed locally.
 */
package com.selnotro.atwork.modules.auth

import android.content.Context
import com.velbevan.workplus.encryption.base64.base64ToByteArray
import com.velbevan.workplus.encryption.extension.hexToByteArray
import com.velbevan.workplus.encryption.extension.toHex
import com.velbevan.workplus.encryption.sha.SHA
import com.selnotro.atwork.api.sdk.auth.DeviceAuthService
import com.selnotro.atwork.api.sdk.auth.domainAuthSync
import com.selnotro.atwork.api.sdk.auth.userDomainAuthSync
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthRequest
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.nonce
import com.selnotro.atwork.infrastructure.utils.encryption.W6sAsymmetricEncryption
import java.net.URI

object DomainAuthManager {

    /**
     * 白名单
     */
    private val whiteDomains = listOf(
        "file:///android_asset/www/appstore",
        "file:///android_asset/www/friend",
        "file:///android_asset/www/organization",
        "file:///android_asset/www/register",
        "file:///android_asset/www/colleague-circle", /*工作圈*/
        "file:///android_asset/www/share", /*分享*/
    )

    /**
     * Plugin calls allowed from any page in strict mode: the key is the service, the value its
     * permitted actions; an unlisted service allows none.
     */
    private val whitePlugins = hashMapOf(
        "Device" to arrayListOf("getDeviceInfo"),
        "File" to arrayListOf( "requestAllPaths"),
        "WorkPlus_Config" to arrayListOf( "config", "ready"),
        "WorkPlus_EventLog" to arrayListOf("log"),
        "WorkPlus_LightApp" to arrayListOf( "getConfig"),
        "WorkPlus_Dialog" to arrayListOf("showToast", "showModal", "showLoading", "showActionSheet", "hideLoading"),
        "WorkPlus_BarcodeScanner" to arrayListOf( "generateBarcode", "generateQrcode"),
        "WorkPlus_WebView" to arrayListOf(
            "configPullRefresh",
            "onPullRefresh",
            "startPullRefresh",
            "endPullRefresh",
            "overrideBack",
            "messageChannel",
            "exit",
            "changeOrientation"
        ),
        "InAppBrowser" to arrayListOf("open", "close")
    )

    /**
     * 黑名单
     */
    private val blackPlugins = hashMapOf(
        "WorkPlus_Network" to arrayListOf("authRequest", "assembleAuthUrl")
    )

    /**
     * originUrl 、domain 映射
     */
    private val originalUrlDomain = HashMap<String, String>()

    /**
     * Order matters: a blacklisted call is refused even on a whitelisted page, and a whitelisted
     * page passes every other call without consulting whitePlugins. In strict mode
     * ("Device","getDeviceInfo") passes from any page, while an unlisted ("X","y") passes only
     * from a whiteDomains URL.
     */
    fun checkPluginLegal(originUrl: String?, service: String, action: String): Boolean {
        if (DomainAuthManager.isBlack(service, action)) {
            return false
        }

        //白名单内的接口，不进行任何权限验证
        if (DomainAuthManager.isWhite(originUrl)) {
            return true
        }

        if (DomainAuthManager.isWhite(service, action)) {return true}

        return  false
    }

    /**
     *  check domainAuth 结果 是否合法
     */
    private fun checkResultLegal(
        context: Context,
        domainAuthResult: HttpResult,
        deviceSecret: String,
        h5SignatureHmacSha1Key: String,
        h5SignatureHmacSha1: String
    ): Boolean {
        // A reply that is not a DomainAuthResponse, or has a null result, becomes an exception
        // rather than false, keeping transport failures apart from signature mismatches.
        when (val resultResponse = domainAuthResult.resultResponse) {
            is DomainAuthResponse -> {
                resultResponse.result?.let { result ->
                    val signature = result.signature
                    val timestamp = result.timestamp
                    val nonce = result.nonce


                    //解析 signature
                    val signatureByte = W6sAsymmetricEncryption.decrypt(context,
                            base64ToByteArray(deviceSecret),
                            hexToByteArray(signature))
                    // The decrypted bytes are re-hexed so they compare as a string with the local
                    // HMAC hex.
                    val signatureRaw = toHex(signatureByte)

                    // A match needs the server to build its value the same way: sort the three
                    // strings in natural String order, join them, HMAC-SHA1 with the request key.
                    // HMAC "ab", nonce "x1", timestamp 42 join as "42abx1".
                    val h5Signature = listOf(h5SignatureHmacSha1, nonce, timestamp.toString()).sorted().reduce{ acc, s -> acc + s}
                    val h5SignatureHmacSha1HmacSha1 = SHA.hmacSha1ToString(h5SignatureHmacSha1Key, data = h5Signature)

                    LogUtil.e("domainAuth signatureRawByRemote : $signatureRaw")

                    LogUtil.e("domainAuth h5SignatureHmacSha1HmacSha1 : $h5SignatureHmacSha1HmacSha1" )
                    // Returns from the whole method, so the throw below runs only when result is
                    // null.
                    return (signatureRaw == h5SignatureHmacSha1HmacSha1)

                }

                throw NetworkHttpResultErrorHandler.toException(domainAuthResult)
            }

            else -> {
                throw NetworkHttpResultErrorHandler.toException(domainAuthResult)
            }
        }
    }

    /**
     * A repeated originUrl replaces its earlier domain.
     */
    fun addDomain(originUrl: String, domain: String) {
        originalUrlDomain[originUrl] = domain
    }

    fun findDomain(originUrl: String?): String? {
        originUrl ?: return null

        originalUrlDomain.values.find {
            originUrl.startsWith(it)
        }?.let {
            return it
        }

        return try {
            URI.create(originUrl).host
        } catch (e: Exception) {
            originUrl
        }
    }

    fun originDomainExist(originDomain: String): Boolean {
        return originalUrlDomain.values.any {
            it == originDomain
        }
    }

    /**
     * Rechecks the blacklist so this overload can be used alone; outside strict mode every other
     * pair passes.
     */
    fun isWhite(
        service: String,
        action: String
    ): Boolean {
        if (isBlack(service, action)) {return false}

        val beeworksCordova = BeeWorks.getInstance().config.beeworksCordova
        if ("strict" != beeworksCordova?.getMode()) {return true}

        return whitePlugins[service]?.let {
            it.contains(action)
        } ?: kotlin.run {
            false
        }
    }

    /**
     * Ignores the blacklist; outside strict mode any URL, null included, counts as white.
     */
    fun isWhite(originUrl: String?): Boolean {
        val beeworksCordova = BeeWorks.getInstance().config.beeworksCordova
        if ("strict" != beeworksCordova?.getMode()) {return true}

        whiteDomains.forEach {
            if (originUrl?.startsWith(it) == true) {return true}
        }
        return false
    }

    fun isBlack(
        service: String,
        action: String
    ): Boolean {
        return blackPlugins[service]?.let {
            it.contains(action)
        } ?: kotlin.run {
            false
        }

    }

    /**
     *  手动注入jssdk, 仅限白名单中的
     */
    fun manualInjectJssdk(originUrl: String?): Boolean {
        // Unlike isWhite(originUrl) this ignores the strict mode, so only whiteDomains pages get
        // true and null gives false.
        return originUrl?.let { o ->
            whiteDomains.any { o.startsWith(it) }
        } ?: kotlin.run {
            false
        }
    }

    fun doDomainAuth(
        context: Context,
        accessKey: String,
        accessSecret: String
    ): Boolean {
        val start = System.currentTimeMillis()
        // The overload below takes timestamp before nonce, so the triple's order must be kept in
        // mind when passing them on.
        val (nonce, timestamp, h5Signature) = generateH5Signature(accessSecret)

        LogUtil.e("domainAuth accessKey: $accessKey" +
                "   nonce : $nonce" +
                "  timestamp : $timestamp")

        LogUtil.e("domainAuth h5Signature: $h5Signature")
        return doDomainAuth(context, accessKey, timestamp, nonce, h5Signature, start)
    }

    /**
     * Each step feeds the next: the device key encrypts the HMAC, and that key and the HMAC are
     * reused to verify the reply. Failures throw; false means the reply arrived with a mismatched
     * signature.
     */
    fun doDomainAuth(
        context: Context, accessKey: String,
        timestamp: Long, nonce: String, h5Signature: String, startTime: Long = System.currentTimeMillis()
    ): Boolean {
        //校验
        val devicePublicKey = DeviceAuthService.checkAndGetDeviceSecretSync(context)
        LogUtil.e("domainAuth devicePublicKey : $devicePublicKey")

        val h5SignatureHmacSha1Key = getH5SignatureHmacSha1Key(context)
        val h5SignatureHmacSha1 = SHA.hmacSha1ToString(h5SignatureHmacSha1Key, data = h5Signature)
        LogUtil.e("domainAuth h5SignatureHmacSha1Key : $h5SignatureHmacSha1Key h5SignatureHmacSha1 : $h5SignatureHmacSha1   ")

        // The HMAC's hex-string bytes, not the raw digest, are encrypted, and the ciphertext goes
        // hex-encoded into the request.
        val h5SignatureRsa =
            toHex(
                W6sAsymmetricEncryption.encrypt(
                    context,
                    base64ToByteArray(devicePublicKey),
                    h5SignatureHmacSha1.toByteArray()
                )
            )

        LogUtil.e("domainAuth h5SignatureRsa : $h5SignatureRsa")


        val domainAuthResult = doDomainAuthSync(
            context, DomainAuthRequest(accessKey = accessKey, timestamp = timestamp, nonce = nonce, h5Signature = h5SignatureRsa)
        )

        LogUtil.e("domainAuth domainAuthResult : $domainAuthResult")

        // Only a successful response reaches the signature check.
        if (!domainAuthResult.isRequestSuccess) {
            throw NetworkHttpResultErrorHandler.toException(domainAuthResult)
        }

        val checkResultLegal = checkResultLegal(context, domainAuthResult, devicePublicKey, h5SignatureHmacSha1Key, h5SignatureHmacSha1)

        val end = System.currentTimeMillis()

        LogUtil.e("domainAuth  执行时间: ${end - startTime} ms")
        return checkResultLegal
    }

    /**
     * Must use the same login test as getH5SignatureHmacSha1Key, or the endpoint and the key would
     * disagree.
     */
    private fun doDomainAuthSync(context: Context, domainAuthRequest: DomainAuthRequest): HttpResult {
        return if (isLogin(context)) {
            userDomainAuthSync(context, domainAuthRequest)
        } else {
            domainAuthSync(context, domainAuthRequest)
        }


    }

    /**
     * User "u1", DEVICE_ID "d" and DOMAIN_ID "m" give "u1dm"; logged out it is "dm".
     */
    private fun getH5SignatureHmacSha1Key(context: Context): String {
        return if (isLogin(context)) {
            LoginUserInfo.getInstance().getLoginUserId(context) + AtworkConfig.DEVICE_ID + AtworkConfig.DOMAIN_ID
        } else {
            AtworkConfig.DEVICE_ID + AtworkConfig.DOMAIN_ID
        }

    }

    private fun isLogin(context: Context): Boolean {
        return LoginUserInfo.getInstance().getLoginUserAccessToken(context)?.isNotEmpty() == true
    }

    /**
     * Sorting makes the digest independent of argument order: secret "s", nonce "n", timestamp 17
     * join as "17ns" before SHA-1 hex encoding.
     */
    private fun generateH5Signature(accessSecret: String): Triple<String, Long, String> {
        val nonce = nonce()
        val timestamp = TimeUtil.getCurrentTimeInMillis()

        val h5Signature = listOf(accessSecret, nonce, timestamp.toString()).sorted().reduce{ acc, s -> acc + s}
        val h5SignatureSha1 = SHA.sha1ToString(h5Signature)

        return Triple(nonce, timestamp, h5SignatureSha1)

    }


}
