/*
 * Shows favorites filtered by one FavoriteType: getIntent stores the type under
 * ARGUMENT_FAVORITE_TYPE, and createFragment passes all extras on as the fragment's arguments. The
 * fragment is registered through setFragment so onActivityResult can forward results to it.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.favorite.fragment.FavoriteSearchByTypeFragment
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.FavoriteType

class FavoriteSearchByTypeActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        val intent = intent.extras

        return FavoriteSearchByTypeFragment().apply {
            // Registers first, since the next line reaches the fragment through that registered
            // reference.
            setFragment(this)
            fragment.arguments = intent
        }
    }

    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        return BiometricAuthenticationProtectItemType.FAVORITE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after base handling with the codes and data unchanged.
        fragment.onActivityResult(requestCode, resultCode, data)

    }

    companion object {

        fun getIntent(context: Context?, searchType: FavoriteType): Intent {
            val intent = Intent(context, FavoriteSearchByTypeActivity::class.java)
            intent.putExtra("ARGUMENT_FAVORITE_TYPE", searchType)
            return intent
        }
    }

}
