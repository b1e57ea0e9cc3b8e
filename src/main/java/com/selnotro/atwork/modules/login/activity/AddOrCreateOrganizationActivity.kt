/*
 * Hosts a single AddOrCreateOrganizationFragment whose arguments are the extras the activity was
 * started with.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.AddOrCreateOrganizationFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class AddOrCreateOrganizationActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {

        // The extras Bundle is passed through unchanged, so any keys the caller set reach the
        // fragment directly; null when none were set.
        bundle = intent.extras

        val fragment = AddOrCreateOrganizationFragment()

        fragment.arguments = bundle

        return fragment
    }

    companion object
}
