/*
 * Shows a settings screen with one switch for fingerprint multi-factor authentication, whose
 * starting state comes from the stored personal setting. A tap does not save the change directly:
 * onClickFingerPrint flips the switch, opens a fingerprint dialog, and only on success stores the
 * new value. Turning the setting on also deletes any old bound key and creates a new one named by
 * a random UUID. When the dialog closes, a broadcast asks the biometric settings UI to refresh.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentMultiFactorAuthenticationSettingsBinding
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.util.BiometricAuthenticationBroadcastGun
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp
import java.util.UUID

class MultiFactorAuthenticationSettingsFragment : BackHandledFragment(R.layout.fragment_multi_factor_authentication_settings) {

    private val binding by binding(FragmentMultiFactorAuthenticationSettingsBinding::bind)
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initUI reads tvTitle, so findViews must have assigned the title bar views before this
        // runs, or the lateinit access throws.
        initUI()
        initData()
        registerListener()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
    }

    private fun initUI() {
        tvTitle.text = getStrings(R.string.multiple_factor_auth)
        binding.vCommonItemView.showSwitchButton(true)
        binding.vCommonItemView.setCommonName(resources.getString(R.string.fingerprint))
    }

    private fun initData() {
        binding.vCommonItemView.switchBtn.isChecked = PersonalShareInfo.getInstance().getMultiFingerPrintSetting(ctxApp)
    }

    private fun registerListener() {

        ivBack.setOnClickListener { onBackPressed() }

        // The switch does not flip by itself on click, so it keeps its state when the system check
        // below fails.
        binding.vCommonItemView.switchBtn.setOnClickNotPerformToggle {
            onClickFingerPrint(binding.vCommonItemView)
        }
    }

    private fun onClickFingerPrint(fingerPrintItemView: CommonItemView) {

        if (!BiometricAuthentication.isFingerPrintSystemEnable()) {
            toast(R.string.notice_to_set_system_biometric_authentication)
            return
        }

        // Toggle first so isChecked holds the value the user asked for; the callbacks below
        // capture that value.
        fingerPrintItemView.switchBtn.toggle()
        val isChecked = fingerPrintItemView.switchBtn.isChecked

        fingerPrintItemView.postDelayed({
            FingerPrintDialogFragment.startToAuth(this@MultiFactorAuthenticationSettingsFragment, object : IFingerPrintAuthListener {
                override fun onSucceed() {
                    PersonalShareInfo.getInstance().setMultiFingerPrintSetting(ctxApp, isChecked)
                    if (isChecked) {
                        // 删除旧的绑定key
                        val oldUUID = PersonalShareInfo.getInstance().getFingerPrintBoundKeyValue(ctxApp)!!
                        if (oldUUID.isNotEmpty()) {
                            MultiFactorAuthManager.deleteKey(oldUUID)
                        }

                        // The bound flag is set before the new key value is stored and the key is
                        // created.
                        PersonalShareInfo.getInstance().setFingerPrintBoundKey(context, true)
                        // 创建新的绑定key
                        val str = UUID.randomUUID().toString()
                        PersonalShareInfo.getInstance().setFingerPrintBoundKeyValue(context, str)
                        MultiFactorAuthManager.createFingerprintBoundKey(str)
                    }
                }

                override fun onDialogDismiss() {
                    // Runs when the dialog closes, separately from onSucceed, so the refresh is
                    // not tied to the success path.
                    BiometricAuthenticationBroadcastGun.refreshBioAuthSettingsUI()
                }
            })
        }, 500)
    }
}
