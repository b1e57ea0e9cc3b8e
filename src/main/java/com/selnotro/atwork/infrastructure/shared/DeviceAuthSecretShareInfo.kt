/*
 * Keeps device-level auth secret data in preferences, in a store chosen by who is signed in: the
 * logged-in user name when present, otherwise the device ID, both under a name prefixed with the
 * domain ID. The secret returned from the server is kept as plain JSON under one fixed key, while
 * local secrets are turned into JSON, then Base64-encoded and keyed per algorithm. Reads reverse
 * these steps and return null when nothing is stored.
 */
package com.selnotro.atwork.infrastructure.shared

import android.content.Context

import com.velbevan.ktx.string.isNotNullAndEmpty
import com.velbevan.workplus.encryption.base64.Base64Util
import com.selnotro.atwork.infrastructure.model.auth.GetDeviceAuthSecretResult
import com.selnotro.atwork.infrastructure.model.auth.LocalDeviceAuthSecretData
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

/**
 * 设备级别的 auth secret 信息本地存储
 */
object DeviceAuthSecretShareInfo: PersonalShareInfo() {

    /**
     * The store is chosen again on each call, so values written while logged out are not found
     * after login, and the other way round.
     */
    private fun getSpName(context: Context): String {
        val loginUsername = if (LoginUserInfo.getInstance().isLogin(context)) {
            LoginUserInfo.getInstance().getLoginUserUserName(context)

        } else {
            ""
        }

        // An empty user name, whether from being logged out or from the user info itself, falls
        // back to the device ID.
        return getSpName(loginUsername.ifEmpty { AtworkConfig.DEVICE_ID })
    }

    private fun getSpName(keyName: String) = "${AtworkConfig.DOMAIN_ID}_device_${getPersonalSpName(keyName)}"


    fun updateRemoteDeviceSecretSaved(context: Context, devicePublicKeyResult: GetDeviceAuthSecretResult?) {
        val jsonData = JsonUtil.toJson(devicePublicKeyResult)

        PreferencesUtils.putString(context, getSpName(context), "REMOTE_DEVICE_SECRET_SAVED_V1", jsonData)
    }

    fun getRemoteDeviceSecretSaved(context: Context): GetDeviceAuthSecretResult? {
        val jsonData = PreferencesUtils.getString(context, getSpName(context), "REMOTE_DEVICE_SECRET_SAVED_V1")

        return if (jsonData.isNotNullAndEmpty()) {
            JsonUtil.fromJson(jsonData, GetDeviceAuthSecretResult::class.java)

        } else {
            null
        }
    }

    @JvmStatic
    fun removeRemoteDeviceSecretSaved(context: Context) {
        val loginUsername = LoginUserInfo.getInstance().getLoginUserUserName(context)

        if (loginUsername.isNotNullAndEmpty()) {
            PreferencesUtils.remove(context,getSpName(loginUsername), "REMOTE_DEVICE_SECRET_SAVED_V1")
        }
        PreferencesUtils.remove(context, getSpName(AtworkConfig.DEVICE_ID), "REMOTE_DEVICE_SECRET_SAVED_V1")
    }


    fun updateLocalDeviceSecretSaved(context: Context, localDeviceAuthSecretData: LocalDeviceAuthSecretData) {
        val jsonData = JsonUtil.toJson(localDeviceAuthSecretData)
        val dataEncoded = Base64Util.encode(jsonData)
        PreferencesUtils.putString(context, getSpName(context), getLocalDeviceAuthSecretSavedKey(localDeviceAuthSecretData.algorithm), dataEncoded)
    }


    fun getLocalDeviceSecretSaved(context: Context, algorithm: String): LocalDeviceAuthSecretData? {
        val jsonData = PreferencesUtils.getString(context, getSpName(context), getLocalDeviceAuthSecretSavedKey(algorithm))

        return if (jsonData.isNotNullAndEmpty()) {
            JsonUtil.fromJson(Base64Util.decodeToPlainString(jsonData), LocalDeviceAuthSecretData::class.java)

        } else {
            null
        }
    }

    /**
     * Algorithm names are upper-cased, so "rsa" and "RSA" share the key
     * LOCAL_DEVICE_SECRET_SAVED_RSA.
     */
    private fun getLocalDeviceAuthSecretSavedKey(algorithm: String) = "LOCAL_DEVICE_SECRET_SAVED_${algorithm.uppercase()}"

}
