/*
 * Encrypts and decrypts bytes with SM2 or RSA, chosen per call by whether
 * AtworkConfig.OPEN_ENCRYPTION_ALGORITHM equals "gm", ignoring case. Keys come from device secrets
 * read synchronously. The remote secret supplies a Base64 public key and an encrypted device key,
 * and the local secret supplies a private key. getDeviceAuthKey chains these steps: it
 * Base64-decodes the remote key, decrypts it and parses the result as JSON.
 */
package com.selnotro.atwork.infrastructure.utils.encryption

import android.content.Context
import com.velbevan.workplus.encryption.base64.Base64Util
import com.velbevan.workplus.encryption.base64.base64ToByteArray
import com.velbevan.workplus.encryption.gm.SM2
import com.velbevan.workplus.encryption.rsa.RSA
import com.velbevan.workplus.encryption.rsa.toRsaPKCS8PrivateKey
import com.velbevan.workplus.encryption.rsa.toRsaX509PublicKey
import com.selnotro.atwork.infrastructure.manager.getLocalDeviceSecretSync
import com.selnotro.atwork.infrastructure.manager.getRemoteDeviceSecretSync
import com.selnotro.atwork.infrastructure.model.device.DeviceAuthKey
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import kotlin.text.Charsets

/**
 * 非对称加密，支持国密 SM2 与国际算法 RSA
 */
object W6sAsymmetricEncryption {

    /**
     * 加密，默认使用服务器公钥
     */
    @JvmStatic
    fun encrypt(context: Context, key: ByteArray = getRemoteDeviceSecretSync(context).publicKey.base64ToByteArray(), data: ByteArray): ByteArray {
        // The default key is fetched from the remote secret only when the caller omits key.
        return if ("gm".equals(AtworkConfig.OPEN_ENCRYPTION_ALGORITHM, true)) {
            SM2.encrypt(key = key, data = data)
        } else {
            // The key bytes are read as an X.509-encoded RSA public key.
            val rsaPublicKey = key.toRsaX509PublicKey()
            RSA.encrypt(key = rsaPublicKey, data = data)
        }
    }

    /**
     * 解密：国密使用本地私钥，RSA 视配置使用本地私钥或服务器公钥
     */
    @JvmStatic
    fun decrypt(context: Context, key: ByteArray? = null, data: ByteArray): ByteArray {
        return if ("gm".equals(AtworkConfig.OPEN_ENCRYPTION_ALGORITHM, true)) {
            // On the SM2 path the key argument is not used; the local private key is always used.
            SM2.decrypt(key = getLocalDeviceSecretSync(context).privateKey, data = data)
        } else {
            val getDeviceAuthSecretResult = getRemoteDeviceSecretSync(context)
            // The pk == true check treats a null pk as false, so that case falls to public-key
            // decryption.
            if (AtworkConfig.needExchangeLocalSecret() && getDeviceAuthSecretResult.pk == true) {
                RSA.decrypt(key = getLocalDeviceSecretSync(context).privateKey.toRsaPKCS8PrivateKey(), data = data)
            } else {
                // The caller's key takes precedence over the remote public key.
                val keyNow = key ?: getDeviceAuthSecretResult.publicKey.base64ToByteArray()
                val rsaPublicKey = keyNow.toRsaX509PublicKey()
                RSA.decrypt(key = rsaPublicKey, data = data)
            }
        }
    }


    @JvmStatic
    fun getDeviceAuthKey(context: Context): DeviceAuthKey {
        val getDeviceAuthSecretResult = getRemoteDeviceSecretSync(context)

        val dataPure = Base64Util.decodeToByteArray(getDeviceAuthSecretResult.key) //展开Base64编码得到的数据
        // The !! throws if Base64 decoding returns null.
        val dataDecrypted = decrypt(context, data = dataPure!!) //解密得到deviceKey的数据

        // The decrypted bytes are read as UTF-8 JSON.
        return JsonUtil.fromJson(String(dataDecrypted, Charsets.UTF_8), DeviceAuthKey::class.java)
    }
}
