/*
 * Hosts BiometricCheckPhotoFragment and passes the launching intent's extras to it as arguments;
 * its companion provides no starter, so callers build the intent themselves.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricCheckPhotoFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * @Description: 生物识别的图片展示页面
 */
class BiometricCheckPhotoActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        val bundle = intent.extras
        return BiometricCheckPhotoFragment().apply {
            arguments = bundle
        }
    }

    companion object {

    }
}
