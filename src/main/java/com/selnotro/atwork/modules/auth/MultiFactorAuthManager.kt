package com.selnotro.atwork.modules.auth

import android.app.Dialog
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.PhoneNations
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.w6s.ctxApp
import java.security.KeyStore
import javax.crypto.KeyGenerator

/**
 * Multi-factor auth of the logged-in user: whether a phone binds without an SMS code, the phone
 * nations offered and the check of a number, the mark that the user has set it up, and the
 * keystore key bound to the fingerprint.
 */
object MultiFactorAuthManager {

    private const val TAG = "[multi-auth]"
    private const val KEYSTORE = "AndroidKeyStore"

    /** Domain setting: "true" when a phone binds without an SMS code. */
    const val SETTING_PHONE_AUTO_BIND = "phone_auto_bind"

    /** Domain setting: the phone nations offered, a JSON list of {nation, name, en_name, tw_name, letter}. */
    const val SETTING_PHONE_NATIONS = "phone_nations"

    /** The dialog asking for multi-factor auth, while one shows (closed once the user has bound a phone). */
    @JvmStatic
    var alertDialog: Dialog? = null

    /** Whether a phone binds without an SMS code (the domain decides). */
    @JvmStatic
    fun phoneAutoBind(): Boolean =
        "true".equals(DomainSettingsManager.getInstance().getEnvSettingValueOrNull(SETTING_PHONE_AUTO_BIND), ignoreCase = true)

    /** The phone nations the domain offers; null when it names none. */
    @JvmStatic
    fun getPhoneNations(): List<PhoneNations>? {
        val json = DomainSettingsManager.getInstance().getEnvSettingValueOrNull(SETTING_PHONE_NATIONS)
        if (json.isNullOrBlank()) {
            return null
        }
        return runCatching { Gson().fromJson<List<PhoneNations>>(json, object : TypeToken<List<PhoneNations>>() {}.type) }
            .onFailure { LogUtil.e(TAG, "phone nations unreadable: $it") }
            .getOrNull()
    }

    /**
     * Whether [phone] is a number of the phone nation (area code) [nation], mainland China when none: 11 digits starting with
     * 1 for 86, 8 digits for 852 and 853, else 5 to 15 digits.
     */
    @JvmStatic
    fun isLegalPhone(phone: String, nation: String?): Boolean = when (nation ?: "86") {
        "86" -> Regex("1\\d{10}").matches(phone)
        "852", "853" -> Regex("\\d{8}").matches(phone)
        else -> Regex("\\d{5,15}").matches(phone)
    }

    /** Marks that the logged-in user has set up multi-factor auth (bound a phone or passed a code). */
    @JvmStatic
    fun setMultiAuth() {
        prefs().edit().putBoolean(KEY_MULTI_AUTH_SET, true).apply()
    }

    /** Whether the logged-in user has set up multi-factor auth. */
    @JvmStatic
    fun isMultiAuthSet(): Boolean = prefs().getBoolean(KEY_MULTI_AUTH_SET, false)

    /** Creates the keystore key [alias] that only a fingerprint unlocks. */
    @JvmStatic
    fun createFingerprintBoundKey(alias: String) {
        runCatching {
            val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE)
            generator.init(
                KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true)
                    .build()
            )
            generator.generateKey()
        }.onFailure { LogUtil.e(TAG, "fingerprint key not created: $it") }
    }

    /** Deletes the keystore key [alias]. */
    @JvmStatic
    fun deleteKey(alias: String) {
        runCatching {
            val keyStore = KeyStore.getInstance(KEYSTORE)
            keyStore.load(null)
            keyStore.deleteEntry(alias)
        }.onFailure { LogUtil.e(TAG, "fingerprint key not deleted: $it") }
    }

    private const val KEY_MULTI_AUTH_SET = "multi_auth_set"

    private fun prefs() = ctxApp.getSharedPreferences(
        "multi_auth_" + LoginUserInfo.getInstance().getLoginUserId(ctxApp), android.content.Context.MODE_PRIVATE
    )
}
