/*
 * Hosts a single RegisterNextFragment and passes it the extras the activity was started with.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.RegisterNextFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class RegisterNextActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    override fun createFragment(): Fragment {

        // Extras are forwarded as-is; when the intent has none, the fragment's arguments stay
        // null.
        bundle = intent.extras

        val rFragment: Fragment = RegisterNextFragment()

        rFragment.arguments = bundle

        return rFragment
    }

    companion object{

        private val REGISTER_NEXT_TYPE = "REGISTER_NEXT_INFO";
    }
}
