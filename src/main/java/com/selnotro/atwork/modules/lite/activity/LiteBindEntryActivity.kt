/*
 * Hosts LiteBindEntryFragment in a single-fragment activity that declares it needs no login status
 * and belongs to the login flow.
 */
package com.selnotro.atwork.modules.lite.activity

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.lite.fragment.LiteBindEntryFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LiteBindEntryActivity: SingleFragmentActivity() {

    companion object {}

    override fun createFragment(): Fragment {
        return LiteBindEntryFragment()
    }

    override fun needLoginStatus(): Boolean {
        return false
    }

    override fun isInLoginFlow(): Boolean {
        return true
    }
}
