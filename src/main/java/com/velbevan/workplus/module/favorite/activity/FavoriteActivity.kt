/*
 * Hosts a single FavoriteFragment and forwards activity results to it, using the reference
 * captured when the base class asks for the fragment.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.favorite.fragment.FavoriteFragment
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.support.SingleFragmentActivity

class FavoriteActivity : SingleFragmentActivity() {

    /**
     * Stays null until createFragment runs, so results arriving earlier are dropped by the safe
     * call.
     */
    private var favoriteFragment: Fragment? = null

    override fun createFragment(): Fragment {
        return FavoriteFragment().apply {
            favoriteFragment = this
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Base handling runs first, then the same request code, result code and data reach the
        // fragment unchanged.
        super.onActivityResult(requestCode, resultCode, data)
        favoriteFragment?.onActivityResult(requestCode, resultCode, data)
    }


    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        return BiometricAuthenticationProtectItemType.FAVORITE
    }

    companion object {

        fun getIntent(context: Context): Intent {
            return Intent(context, FavoriteActivity::class.java)
        }
    }
}
