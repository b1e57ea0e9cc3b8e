package com.selnotro.atwork.modules.aboutatwork.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.aboutatwork.fragment.AboutAtWorkFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The "about" screen: the app's version and the check for a newer one. */
class AboutAtWorkActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = AboutAtWorkFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, AboutAtWorkActivity::class.java)
    }
}
