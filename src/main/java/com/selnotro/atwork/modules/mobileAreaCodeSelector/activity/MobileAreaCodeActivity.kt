/*
 * Hosts the area code picker screen: SingleFragmentActivity shows the MobileAreaCodeFragment that
 * createFragment returns, and getIntent builds the explicit intent that opens this screen.
 */
package com.selnotro.atwork.modules.mobileAreaCodeSelector.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.mobileAreaCodeSelector.fragment.MobileAreaCodeFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class MobileAreaCodeActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent =
            Intent(context, MobileAreaCodeActivity::class.java)
    }

    override fun createFragment(): Fragment =
        MobileAreaCodeFragment()

}
