/*
 * Opens one favorite in detail: getIntent packs it under ARGUMENT_FAVORITE, onCreate reads it
 * back, and createFragment picks the reference fragment when the favorite's dataMessage is a
 * ReferenceMessage, otherwise the general detail fragment. Both fragments receive the whole intent
 * extras as their arguments.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.favorite.fragment.FavoriteDetailFragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteReferenceDetailFragment
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.model.favorite.Favorite

class FavoriteDetailActivity : SingleFragmentActivity() {

    lateinit var favorite: Favorite

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate because createFragment reads favorite; if the extra is
        // missing the lateinit stays unset and that read throws.
        intent.getParcelableExtra<Favorite>("ARGUMENT_FAVORITE")?.let {
            favorite = it
        }
        super.onCreate(savedInstanceState)

    }

    override fun createFragment(): Fragment {

        val favoriteFragment = if(favorite.dataMessage is ReferenceMessage) {
            FavoriteReferenceDetailFragment()
        } else {
            FavoriteDetailFragment()
        }

        return favoriteFragment.apply {
            // getIntent here is the activity's intent, so the favorite reaches the fragment under
            // the same key.
            arguments = getIntent().extras
        }
    }


    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        return BiometricAuthenticationProtectItemType.FAVORITE
    }

    companion object {

        fun getIntent(context: Context?, favorite: Favorite): Intent {
            val intent = Intent(context, FavoriteDetailActivity::class.java)
            intent.putExtra("ARGUMENT_FAVORITE", favorite)
            return intent
        }
    }
}
