/*
 * A login screen that keeps all of BasicLoginActivity's behaviour and only supplies a new
 * SzientLoginFragment, without arguments, as its content.
 */
package com.selnotro.atwork.modules.login.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.SzientLoginFragment

class SzientLoginActivity : BasicLoginActivity() {

    override fun createFragment(): Fragment {
       return SzientLoginFragment()
    }

    companion object
}
