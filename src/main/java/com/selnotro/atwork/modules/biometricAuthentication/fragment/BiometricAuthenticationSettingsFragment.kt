/*
 * Builds the biometric settings column: a fingerprint switch and three entries that open the
 * related settings screens. The switch never changes the stored setting by itself. A tap reverts
 * the switch, asks for a fingerprint, and stores the wanted value only on a match. Closing the
 * dialog broadcasts a refresh, and the receiver registered for the view's lifetime then re-reads
 * the stored value into the switch.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationGroupSettingActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationProtectSettingActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.MultiFactorAuthenticationSettingsActivity
import com.selnotro.atwork.modules.biometricAuthentication.util.BiometricAuthenticationBroadcastGun
import com.selnotro.atwork.modules.setting.component.SettingRows
import com.selnotro.atwork.support.BackHandledFragment

/**
 * Biometric auth settings: the fingerprint lock (turned on or off only after a fingerprint
 * matches, and only when the system has one), when it is asked for, what it protects, and
 * multi-factor auth.
 */
class BiometricAuthenticationSettingsFragment : BackHandledFragment() {

    /**
     * Assigned in onCreateView; refresh must not run before that.
     */
    private lateinit var swFingerPrint: SwitchCompat

    /**
     * Fired by BiometricAuthenticationBroadcastGun, including when the fingerprint dialog closes,
     * so the switch always ends on the stored value.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refresh()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = SettingRows.column(context, "生物认证")
        // The change callback is left empty, and the click listener below handles taps instead, so
        // the switch can be reverted first.
        swFingerPrint = SettingRows.switch(root, TAG_FINGER_PRINT, getString(R.string.fingerprint), false) { }
        swFingerPrint.setOnClickListener { onClickFingerPrint() }
        SettingRows.entry(root, TAG_PROTECT_SETTING, "何时验证") {
            BiometricAuthenticationProtectSettingActivity.startBiometricAuthenticationProtectActivity(mActivity)
        }
        SettingRows.entry(root, TAG_GROUP_SETTING, "保护范围") {
            BiometricAuthenticationGroupSettingActivity.startSetupBiometricAuthenticationGroupSettingsActivity(mActivity)
        }
        SettingRows.entry(root, TAG_MULTI_FACTOR, getString(R.string.multiple_factor_auth)) {
            startActivity(MultiFactorAuthenticationSettingsActivity.getIntent(mActivity))
        }
        return root
    }

    /**
     * Refresh runs before registering, so the first state comes from storage, not from the
     * placeholder false.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh()
        LocalBroadcastManager.getInstance(mActivity)
            .registerReceiver(refreshReceiver, IntentFilter(BiometricAuthenticationBroadcastGun.ACTION_REFRESH_BIO_AUTH_SETTINGS_UI))
    }

    /**
     * Unregistered before the view goes, which pairs with the register call in onViewCreated.
     */
    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

    private fun refresh() {
        swFingerPrint.isChecked = PersonalShareInfo.getInstance().getFingerPrintSetting(mActivity)
    }

    private fun onClickFingerPrint() {
        // the switch shows the stored state until a fingerprint confirms the change
        val wanted = swFingerPrint.isChecked
        // Example: the stored value is off and the user taps. The switch shows on, so wanted is
        // true, and it is put back to off. On a match, true is stored, and the refresh on dismiss
        // shows on.
        swFingerPrint.isChecked = !wanted
        // Without a system fingerprint, no dialog opens, and the switch stays on the stored value.
        if (!BiometricAuthentication.isFingerPrintSystemEnable()) {
            toast(R.string.notice_to_set_system_biometric_authentication)
            return
        }
        FingerPrintDialogFragment.startToAuth(this, object : IFingerPrintAuthListener {
            override fun onSucceed() {
                // Only a match writes the setting; a failed or cancelled check leaves it
                // unchanged.
                PersonalShareInfo.getInstance().setFingerPrintSetting(mActivity, wanted)
            }

            override fun onDialogDismiss() {
                // Dismiss comes after a match too, so this one refresh updates the switch in both
                // the success and the cancel cases.
                BiometricAuthenticationBroadcastGun.refreshBioAuthSettingsUI()
            }
        })
    }

    companion object {
        const val TAG_FINGER_PRINT = "bio_auth_finger_print"
        const val TAG_PROTECT_SETTING = "bio_auth_protect_setting"
        const val TAG_GROUP_SETTING = "bio_auth_group_setting"
        const val TAG_MULTI_FACTOR = "bio_auth_multi_factor"
    }
}
