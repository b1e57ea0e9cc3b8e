/*
 * Transparent single-fragment activity showing SelectAppPopupFragment, with a launcher that starts
 * it for a result from a fragment without animation and passes along the currently selected
 * bundle.
 */
package com.selnotro.atwork.modules.appstore.ui.activity

import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.appstore.ui.fragment.SelectAppPopupFragment
import com.selnotro.atwork.support.SingleFragmentTransparentActivity
import com.selnotro.atwork.utils.animation.startActivityForResultByNoAnimation

class SelectAppActivity : SingleFragmentTransparentActivity() {

    companion object {

        fun startActivityForResult(fragment: Fragment, bundles: AppBundles?) {
            with(Intent(fragment.requireActivity(), SelectAppActivity::class.java)) {
                // The bundle is only put under "INTENT_SELECTED_BUNDLE" when it is non-null, so
                // the popup must handle a missing extra.
                bundles?.let { putExtra("INTENT_SELECTED_BUNDLE", it) }
                // Request code 1 is what the calling fragment must match when it handles the
                // result.
                fragment.startActivityForResultByNoAnimation(this, 1)
            }
        }

    }

    override fun createFragment(): Fragment {
        return SelectAppPopupFragment()
    }


}
