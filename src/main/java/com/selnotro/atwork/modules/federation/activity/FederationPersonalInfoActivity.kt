/*
 * Builds the screen for one federation user's personal info: callers get a launch Intent that
 * carries the user, and the activity hosts a single FederationPersonalInfoFragment.
 */
package com.selnotro.atwork.modules.federation.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.modules.federation.fragment.FederationPersonalInfoFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class FederationPersonalInfoActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return FederationPersonalInfoFragment()
    }


    companion object {
        @JvmStatic
        fun getIntent(context: Context, federationUser: FederationUser): Intent {
            return Intent(context, FederationPersonalInfoActivity::class.java).apply {
                putExtra(FederationUser::class.java.toString(), federationUser)
            }
        }
    }
}
