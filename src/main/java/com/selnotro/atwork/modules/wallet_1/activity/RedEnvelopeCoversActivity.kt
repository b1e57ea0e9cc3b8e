/*
 * Hosts the red-envelope cover picker. Callers open it through requestCover for a result under
 * RC_REQUEST_COVER, and the activity creates the cover ViewModel scoped to itself.
 */
package com.selnotro.atwork.modules.wallet_1.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.velbevan.workplus.resources.skin.R
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.modules.wallet_1.data.RedEnvelopeCoverViewModel
import com.selnotro.atwork.modules.wallet_1.fragment.RedEnvelopeCoversFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class RedEnvelopeCoversActivity : SingleFragmentActivity() {

    private var coverViewModel: RedEnvelopeCoverViewModel? = null

    companion object {

        /**
         * Request code that the calling fragment's result callback receives when this screen
         * returns.
         */
        internal const val RC_REQUEST_COVER = 111


        /**
         * Started from the fragment rather than its activity, so the result is delivered back to
         * that fragment.
         */
        fun requestCover(fragment: Fragment) {
            fragment.startActivityForResult(Intent(fragment.requireContext(), RedEnvelopeCoversActivity::class.java), RC_REQUEST_COVER)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the ViewModel is created only once the activity itself is
        // set up.
        initViewModel()
    }

    private fun initViewModel() {
        // Scoped to this activity, so the same instance survives configuration changes and is
        // returned to anything else that asks the provider for this activity.
        coverViewModel = ViewModelProvider(this)[RedEnvelopeCoverViewModel::class.java]
    }

    override fun createFragment(): Fragment {
        return RedEnvelopeCoversFragment()
    }

    override fun changeStatusBar() {
        WorkplusStatusBarHelper.setCommonStatusBar(this, SkinThemeResource.getColor(this, R.color.skin_main_background))
    }
}
