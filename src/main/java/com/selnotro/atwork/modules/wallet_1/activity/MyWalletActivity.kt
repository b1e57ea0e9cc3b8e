/*
 * Hosts the wallet home screen as a single MyWalletFragment. It also marks itself as the WALLET
 * item for biometric protection and uses a full-screen status bar.
 */
package com.selnotro.atwork.modules.wallet_1.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.modules.wallet_1.fragment.MyWalletFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class MyWalletActivity : SingleFragmentActivity() {

    companion object {

        /**
         * Static so Java callers can call MyWalletActivity.getIntent directly.
         */
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, MyWalletActivity::class.java)

        }
    }

    override fun createFragment(): Fragment {
        return MyWalletFragment()
    }

    /**
     * Reports WALLET as this screen's biometric-protection item type.
     */
    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        return BiometricAuthenticationProtectItemType.WALLET
    }

    override fun changeStatusBar() {
        WorkplusStatusBarHelper.setCommonFullScreenStatusBar(this, false)
    }
}
