/*
 * Hosts a single AddUserInfoFragment and forwards the launching intent's extras to it as
 * arguments.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.AddUserInfoFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

class AddUserInfoActivity() : NoFilterSingleFragmentActivity() {

    private var bundle: Bundle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    override fun createFragment(): Fragment {

        // No keys are read here; the fragment receives whatever the caller put in the intent, or
        // null.
        bundle = intent.extras

        val rFragment: Fragment = AddUserInfoFragment()

        rFragment.arguments = bundle

        return rFragment
    }

    companion object {

        /**
         * This is a plain val, not const, so Java code reaches it through the Companion getter.
         */
        val ADD_COMPANY_INFO = "ADD_COMPANY_INFO"
    }
}
