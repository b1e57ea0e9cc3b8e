package com.selnotro.atwork.infrastructure.model.auth

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The key pair this device made for the device secret exchange. The public key is sent to the
 * server; the private key never leaves the device.
 */
@Keep
class LocalDeviceAuthSecretData(
    /** "RSA" or "SM2" (or "GM"). */
    @SerializedName("algorithm")
    val algorithm: String,

    @SerializedName("public_key")
    val publicKey: ByteArray? = null,

    @SerializedName("private_key")
    val privateKey: ByteArray = ByteArray(0),

    @SerializedName("create_time")
    val createTime: Long = System.currentTimeMillis()
) {

    /**
     * The algorithm name the server's device-secret URLs expect: lower case, with the national
     * (GM) SM2 algorithm spelled "sm2". Null when no algorithm is set.
     */
    fun requestAlgorithm(): String? {
        if (algorithm.isBlank()) {
            return null
        }
        return when (val lower = algorithm.lowercase()) {
            "gm" -> "sm2"
            else -> lower
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalDeviceAuthSecretData) return false
        return algorithm == other.algorithm
                && publicKey.contentEquals(other.publicKey)
                && privateKey.contentEquals(other.privateKey)
    }

    override fun hashCode(): Int {
        var result = algorithm.hashCode()
        result = 31 * result + (publicKey?.contentHashCode() ?: 0)
        result = 31 * result + privateKey.contentHashCode()
        return result
    }
}
