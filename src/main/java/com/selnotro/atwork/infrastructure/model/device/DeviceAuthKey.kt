/*
 * Holds a device's AES key, signing key, algorithm name and debug flag, parsed by Gson; @Keep
 * stops shrinking tools renaming it.
 */
package com.selnotro.atwork.infrastructure.model.device

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DeviceAuthKey(
    /**
     * 用于数据加密
     */
    @SerializedName("aes_key")
    val aesKey: String,
    @SerializedName("algorithm")
    val algorithm: String,
    @SerializedName("debug")
    val debug: Boolean,
    @SerializedName("sign_key")
    val signKey: String,

)
