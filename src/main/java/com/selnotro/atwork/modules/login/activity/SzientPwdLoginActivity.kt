package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.SzientPwdLoginFragment

/** Login with account and password. */
class SzientPwdLoginActivity : BasicLoginActivity() {

    /** The fragment gets the intent's extras (e.g. the account name to fill in). */
    override fun createFragment(): Fragment = SzientPwdLoginFragment().apply {
        arguments = intent.extras
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, SzientPwdLoginActivity::class.java)

        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(getIntent(context))
        }
    }
}
