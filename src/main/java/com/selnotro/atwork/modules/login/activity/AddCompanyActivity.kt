/*
 * Hosts a single AddCompanyFragment and hands it the launching intent's extras as its arguments.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.AddCompanyFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

class AddCompanyActivity : NoFilterSingleFragmentActivity() {

    private var bundle: Bundle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    override fun createFragment(): Fragment {

        // intent.extras is null when the intent carried none, and the fragment then gets null
        // arguments.
        bundle = intent.extras

        val cFragment: Fragment = AddCompanyFragment()

        cFragment.arguments = bundle

        return cFragment
    }
}
