/*
 * A login screen hosting SzientPhoneLoginFragment. startActivity launches it with a plain intent
 * carrying no extras, so the fragment gets no arguments.
 */
package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.SzientPhoneLoginFragment

/** Login with phone number and SMS code. */
class SzienPhoneLoginActivity : BasicLoginActivity() {

    override fun createFragment(): Fragment = SzientPhoneLoginFragment()

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SzienPhoneLoginActivity::class.java))
        }
    }
}
