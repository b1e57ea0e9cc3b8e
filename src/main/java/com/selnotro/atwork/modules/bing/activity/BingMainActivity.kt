package com.selnotro.atwork.modules.bing.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.bing.fragment.BingMainFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The list of urgent messages. */
class BingMainActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = BingMainFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, BingMainActivity::class.java)
    }
}
