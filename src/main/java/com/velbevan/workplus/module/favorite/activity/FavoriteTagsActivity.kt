/*
 * Opens FavoriteTagFragment for one favorite: getIntent stores the Favorite under
 * FavoriteTagFragment.ARG_TAGS, and createFragment hands all intent extras to the fragment as its
 * arguments.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.favorite.fragment.FavoriteTagFragment
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.support.SingleFragmentActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.model.favorite.Favorite

class FavoriteTagsActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        val intent = intent.extras

        return FavoriteTagFragment().apply {
            arguments = intent
        }
    }

    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        return BiometricAuthenticationProtectItemType.FAVORITE
    }

    override fun onDestroy() {
        // Called before super.onDestroy so AtworkUtil.hideInput runs while the activity is still
        // alive.
        AtworkUtil.hideInput(this)
        super.onDestroy()
    }

    companion object {

        fun getIntent(context: Context?, favorite: Favorite): Intent {
            val intent = Intent(context, FavoriteTagsActivity::class.java)
            // The key is the fragment's own constant, so sender and reader share one name.
            intent.putExtra(FavoriteTagFragment.ARG_TAGS, favorite)
            return intent
        }
    }
}
