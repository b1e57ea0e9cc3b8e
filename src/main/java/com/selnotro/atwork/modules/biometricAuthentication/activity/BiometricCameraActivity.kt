/*
 * Hosts BiometricCameraFragment full-screen for capturing biometric images, handing it every extra
 * the launching intent carried. It is started only for a result, from a fragment.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricCameraFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * @Description: 生物识别的拍摄采集页面
 */
class BiometricCameraActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return BiometricCameraFragment().apply {
            // All intent extras, including "mode", become the fragment's arguments; with no extras
            // the arguments are null.
            arguments = intent.extras
        }
    }

    override fun changeStatusBar() {
        // Full-screen status bar with false, where the fingerprint lock screen passes true.
        com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper.setCommonFullScreenStatusBar(this, false)
    }

    companion object {
        fun startActivityForResult(
                fragment: Fragment,
                requestCode: Int,
                mode: Int
        ) {
            // fragment.activity is the intent's context, so the fragment must be attached when
            // this is called.
            val intent = Intent(fragment.activity, BiometricCameraActivity::class.java)
            intent.putExtra("mode", mode)
            // Started from the fragment, so the result comes back to that fragment's
            // onActivityResult with the given requestCode.
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
