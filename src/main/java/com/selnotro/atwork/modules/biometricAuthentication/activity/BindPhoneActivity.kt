/*
 * Hosts BindPhoneFragment in a single-fragment activity, and offers a starter that says whether
 * the back button should be hidden.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BindPhoneFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 绑定手机界面
 */
class BindPhoneActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return BindPhoneFragment()
    }

    /**
     * Only delegates to super, so results reach the base class and its fragments as usual.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        fun startBindPhoneActivity(context: Context, hideBackButton: Boolean) {
            val intent = Intent(context, BindPhoneActivity::class.java)
            // The flag travels under the key "HIDE_BACK_BUTTON"; whatever reads it must use the
            // same key.
            intent.putExtra("HIDE_BACK_BUTTON", hideBackButton)
            context.startActivity(intent)
        }
    }

}
