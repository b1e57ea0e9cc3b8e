/*
 * Hosts a LocationFragment as the only fragment on this screen and passes it the launching
 * intent's extras as its arguments. getIntent adds no extras, so a fragment started that way gets
 * null arguments.
 */
package com.selnotro.atwork.modules.location.manager.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.location.manager.fragment.LocationFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LocationActivity : SingleFragmentActivity() {
    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        // The extras are kept in a field, but only the next statement reads them.
        bundle = intent.extras

        return LocationFragment().apply {
            arguments = bundle
        }
    }

    companion object{
        fun getIntent(context: Context): Intent = Intent(context, LocationActivity::class.java)
    }

}
