/*
 * Static helpers that report whether fingerprint unlock is usable and which content the biometric
 * lock protects. Hardware and system checks build a new FingerprintIdentify on ctxApp on every
 * call. The user's toggles and the protected-content bitmask are read from and written through
 * PersonalShareInfo. A domain setting of FORCE overrides the stored choices in both
 * havingBiometricAuthenticationProtectContent and getBiometricAuthenticationProtectSetting. The
 * bitmask is changed one bit at a time: select ORs a type's bits in, unselect clears them, and
 * having checks that all of them are set.
 */
package com.selnotro.atwork.modules.biometricAuthentication

import android.content.Context
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.w6s.ctxApp
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify

object BiometricAuthentication {

    /**
     * 手机硬件是否支持指纹识别
     */
    @JvmStatic
    fun isFingerPrintHardwareEnable(): Boolean {
        // Each call creates and initialises its own identifier, and init runs before the flag is
        // read; no instance is kept between calls.
        val identify = FingerprintIdentify(ctxApp)
        identify.init()
        return identify.isHardwareEnable
    }

    /**
     * 检测指纹是否开启，开启前提是硬件支持
     */
    @JvmStatic
    fun isFingerPrintSystemEnable(): Boolean {
        val identify = FingerprintIdentify(ctxApp)
        identify.init()
        return identify.isFingerprintEnable
    }

    /**
     * 检测指纹解锁功能
     * 是否由用户开启
     * 且 前提是系统指纹开启（系统有指纹存在、且硬件支持）
     */
    @JvmStatic
    fun isFingerPrintUserSetAndSystemEnable(): Boolean {
        // The stored user toggle is read first, and && short-circuits, so when the toggle is off
        // no FingerprintIdentify is created.
        return PersonalShareInfo.getInstance().getFingerPrintSetting(ctxApp) && isFingerPrintSystemEnable()
    }

    @JvmStatic
    fun isAnyBioProtectOpen(): Boolean {
        // Either stored toggle is enough; lock code is checked first, and the fingerprint toggle
        // only when lock code is off. Neither hardware nor the system fingerprint state is
        // consulted here.
        val toggleOfLockCode = PersonalShareInfo.getInstance().getLockCodeSetting(ctxApp)
        if (toggleOfLockCode) {
            return true
        }

        val toggleOfBioAuth = PersonalShareInfo.getInstance().getFingerPrintSetting(ctxApp)
        if (toggleOfBioAuth) {
            return true
        }

        return false
    }

    @JvmStatic
    fun selectBiometricAuthenticationProtectContent(type: BiometricAuthenticationProtectItemType) {
        val value = getBiometricAuthenticationProtectContent(ctxApp)
        // Read-modify-write of the whole mask, for example stored 0b0101 with type 0b0010 gives
        // 0b0111; selecting a bit already set leaves the value unchanged.
        PersonalShareInfo.getInstance().setBiometricAuthenticationProtectContent(ctxApp, value or type.intValue())
    }

    @JvmStatic
    fun unselectBiometricAuthenticationProtectContent(type: BiometricAuthenticationProtectItemType) {
        val value = getBiometricAuthenticationProtectContent(ctxApp)
        // Clears only the type's bits, for example 0b0111 and inv(0b0010) gives 0b0101; clearing a
        // bit that is not set is a no-op.
        PersonalShareInfo.getInstance().setBiometricAuthenticationProtectContent(ctxApp, value and type.intValue().inv())
    }

    @JvmStatic
    fun havingBiometricAuthenticationProtectContent(type: BiometricAuthenticationProtectItemType): Boolean {
        val handleBioAuth = DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()
        // With FORCE, every type counts as protected whatever the stored mask holds.
        if(CommonUsingSetting.FORCE === handleBioAuth) {
            return true
        }

        val value = getBiometricAuthenticationProtectContent(ctxApp)

        // Infix `and` binds tighter than ==, so this tests that all of the type's bits are set,
        // for example type 0b0110 with mask 0b0100 gives 0b0100, which is not 0b0110, so the
        // result is false.
        return type.intValue() == value and type.intValue()
    }

    @JvmStatic
    fun getBiometricAuthenticationProtectContent(context: Context): Int {
        // Unlike the other members, this one uses the caller's context instead of ctxApp.
        return PersonalShareInfo.getInstance().getBiometricAuthenticationProtectContent(context, BiometricAuthenticationProtectItemType.all)
    }

    @JvmStatic
    fun getBiometricAuthenticationProtectSetting(): BiometricAuthenticationProtectSettingType {
        val handleBioAuth = DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()
        // FORCE maps straight to START_CLIENT, skipping the stored value.
        if(CommonUsingSetting.FORCE === handleBioAuth) {
            return BiometricAuthenticationProtectSettingType.START_CLIENT
        }

        val value = PersonalShareInfo.getInstance().getBiometricAuthenticationProtectSetting(ctxApp)
        var type = BiometricAuthenticationProtectSettingType.intValueOf(value)

        // An unrecognised stored int comes back as UNKNOWN and is reported as NONE, so callers
        // never receive UNKNOWN.
        if (BiometricAuthenticationProtectSettingType.UNKNOWN == type) {
            type = BiometricAuthenticationProtectSettingType.NONE
        }

        return type
    }
}
