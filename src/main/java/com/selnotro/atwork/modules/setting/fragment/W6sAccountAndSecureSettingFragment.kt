/*
 * Builds the account and security screen as a column of three entries. The account row shows the
 * logged-in user's name from LoginUserInfo, read once when the view is created, and tapping it
 * does nothing. The phone binding and biometric rows each start their activity with the host
 * activity as context; the false given to the phone binding launcher is passed on unchanged.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.biometricAuthentication.activity.BindPhoneActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity
import com.selnotro.atwork.modules.setting.component.SettingRows
import com.selnotro.atwork.support.BackHandledFragment

/** Account and security: the account shown, binding a phone, biometric and multi-factor auth. */
class W6sAccountAndSecureSettingFragment : BackHandledFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = SettingRows.column(context, "账号与安全")
        val basic = LoginUserInfo.getInstance().getLoginUserBasic(context)
        // A null username shows just the label and its two spaces; the empty handler makes the row
        // display-only.
        SettingRows.entry(root, TAG_ACCOUNT, "账号  " + (basic.mUsername ?: "")) { }
        SettingRows.entry(root, TAG_BIND_PHONE, "绑定手机") {
            BindPhoneActivity.startBindPhoneActivity(mActivity, false)
        }
        SettingRows.entry(root, TAG_BIOMETRIC, "生物认证") {
            BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(mActivity)
        }
        return root
    }

    companion object {
        const val TAG_ACCOUNT = "setting_account"
        const val TAG_BIND_PHONE = "setting_bind_phone"
        const val TAG_BIOMETRIC = "setting_biometric"
    }
}
