package com.selnotro.atwork.modules.login.activity

import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

/**
 * Base of the login screens: one fragment, open without a session, and part of the login flow
 * (the biometric lock and the agreement flow leave them alone).
 */
abstract class BasicLoginActivity : NoFilterSingleFragmentActivity() {

    override fun isInLoginFlow(): Boolean = true

    companion object {
        /** Extra: the account name to fill in. */
        const val DATA_USERNAME = "DATA_USERNAME"
    }
}
