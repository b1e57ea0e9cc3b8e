/*
 * Hosts a ShareLocationFragment in a full-screen transparent window, which getIntent opens.
 */
package com.velbevan.workplus.module.chat.activity

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.chat.fragment.ShareLocationFragment
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.support.SingleFragmentActivity

class ShareLocationActivity : SingleFragmentActivity() {

    /**
     * This holds the last fragment built by createFragment and is null until then.
     */
    private var shareLocationFragment: Fragment? = null

    override fun createFragment(): Fragment {
        shareLocationFragment = ShareLocationFragment()
        return shareLocationFragment as ShareLocationFragment
    }

    /**
     * This overrides the host's status-bar hook so the location content can draw under a
     * transparent status bar.
     */
    override fun changeStatusBar() {
        StatusBarUtil.setFullScreenTransparent(this)
    }

    companion object {
        /**
         * context is nullable and is passed straight to the Intent constructor.
         */
        fun getIntent(context: Activity?): Intent {
            return Intent(context, ShareLocationActivity::class.java)
        }
    }
}
