/*
 * Hosts a FavoriteSearchDetailFragment with no arguments, registers it through setFragment, and
 * forwards activity results to that registered fragment after the base class has handled them.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.favorite.fragment.FavoriteSearchDetailFragment
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.support.SingleFragmentActivity

class FavoriteSearchDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return FavoriteSearchDetailFragment().apply {
            setFragment(this)
        }
    }

    /**
     * Reports FAVORITE to the base class, the same protection type the other favorite activities
     * here return.
     */
    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        return BiometricAuthenticationProtectItemType.FAVORITE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        /**
         * Carries no extras, so the fragment is created without arguments.
         */
        fun getIntent(context: Context?): Intent {
            return Intent(context, FavoriteSearchDetailActivity::class.java)
        }
    }

}
