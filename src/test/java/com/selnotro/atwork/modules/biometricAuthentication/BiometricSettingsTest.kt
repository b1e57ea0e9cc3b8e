/*
 * Three independent tests of the biometric settings screens, with no server, checked through the
 * stored settings in PersonalShareInfo and BiometricAuthentication. Each test builds its screen
 * with Robolectric and finds rows by the tags the fragments and item types expose, so the checks
 * do not depend on layout ids. The first test taps the fingerprint switch with no system
 * fingerprint enrolled, expects a refusal, and then checks that the multi-factor entry still opens
 * its screen. The second expects the start-up protection to begin at NONE and become START_CLIENT
 * once that row is tapped. The third turns off the wallet switch and checks that only the wallet
 * loses protection.
 */
package com.selnotro.atwork.modules.biometricAuthentication

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationGroupSettingActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationProtectSettingActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.MultiFactorAuthenticationSettingsActivity
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationProtectSettingFragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationSettingsFragment
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The biometric auth settings: fingerprint lock, when it is asked for, what it protects. */
@RunWith(RobolectricTestRunner::class)
class BiometricSettingsTest {

    @Test
    fun theFingerprintLockStaysOffWithoutASystemFingerprint() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The screen is opened through its own starter and built from the intent that starter
        // fired, so it receives the same extras the app passes.
        BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(host)
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(BiometricAuthenticationSettingsActivity::class.java, intent).setup().get()
        val switch = screen.window.decorView.findViewWithTag<SwitchCompat>(BiometricAuthenticationSettingsFragment.TAG_FINGER_PRINT)
        // With no system fingerprint set up in the test environment, the click must be refused
        // rather than turn the lock on.
        switch.performClick()

        // The refusal must hold in both the switch and the stored setting, and the user must be
        // told to set up a system fingerprint first.
        assertFalse(switch.isChecked)
        assertFalse(PersonalShareInfo.getInstance().getFingerPrintSetting(context))
        assertEquals(context.getString(R.string.notice_to_set_system_biometric_authentication), ShadowToast.getTextOfLatestToast())

        // After the refusal the multi-factor entry must still open its own screen.
        screen.window.decorView.findViewWithTag<View>(BiometricAuthenticationSettingsFragment.TAG_MULTI_FACTOR).performClick()
        assertEquals(MultiFactorAuthenticationSettingsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun theLockIsAskedForAtStartOnceChosen() {
        // This checks the default first, so a value left over from another test fails here rather
        // than hiding the effect of the tap.
        assertEquals(BiometricAuthenticationProtectSettingType.NONE, BiometricAuthentication.getBiometricAuthenticationProtectSetting())
        val screen = Robolectric.buildActivity(BiometricAuthenticationProtectSettingActivity::class.java).setup().get()
        // tagOf maps a protection setting type to the tag of its row, so the START_CLIENT row is
        // found by its type.
        screen.window.decorView.findViewWithTag<View>(
            BiometricAuthenticationProtectSettingFragment.tagOf(BiometricAuthenticationProtectSettingType.START_CLIENT)).performClick()
        assertEquals(BiometricAuthenticationProtectSettingType.START_CLIENT, BiometricAuthentication.getBiometricAuthenticationProtectSetting())
    }

    @Test
    fun theWalletIsNoLongerProtectedOnceItsSwitchIsTurnedOff() {
        // The wallet starts out protected, and its switch must show that before it is tapped.
        assertTrue(BiometricAuthentication.havingBiometricAuthenticationProtectContent(BiometricAuthenticationProtectItemType.WALLET))
        val screen = Robolectric.buildActivity(BiometricAuthenticationGroupSettingActivity::class.java).setup().get()
        val wallet = screen.window.decorView.findViewWithTag<SwitchCompat>(BiometricAuthenticationProtectItemType.WALLET.transferToActivityTag())
        assertTrue(wallet.isChecked)
        wallet.performClick()

        assertFalse(BiometricAuthentication.havingBiometricAuthenticationProtectContent(BiometricAuthenticationProtectItemType.WALLET))
        // Turning off the wallet must leave other items such as FAVORITE protected, which shows
        // that one switch changes only its own item.
        assertTrue(BiometricAuthentication.havingBiometricAuthenticationProtectContent(BiometricAuthenticationProtectItemType.FAVORITE))
    }
}
