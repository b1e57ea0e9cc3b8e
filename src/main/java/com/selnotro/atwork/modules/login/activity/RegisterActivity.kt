/*
 * Hosts a single RegisterFragment, copying the launching intent's extras into the fragment's
 * arguments before it is attached.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.RegisterFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class RegisterActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    override fun createFragment(): Fragment {

        // The activity reads nothing from the extras itself; the fragment gets them whole, or null
        // if the intent had none.
        bundle = intent.extras

        val rFragment: Fragment = RegisterFragment()

        rFragment.arguments = bundle

        return rFragment
    }

    companion object{

        private val REGISTER_TYPE = "REGISTER_TYPE";
    }
}
