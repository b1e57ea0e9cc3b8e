/*
 * Hosts LiteBindEditFragment in a single-fragment activity that declares it needs no login status
 * and is part of the login flow; the companion builds the launch intents.
 */
package com.selnotro.atwork.modules.lite.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.lite.fragment.LiteBindEditFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LiteBindEditActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return LiteBindEditFragment()
    }

    override fun needLoginStatus(): Boolean {
        return false
    }

    override fun isInLoginFlow(): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(getIntent(context))
        }

        @JvmStatic
        fun getIntent(context: Context, noBack: Boolean? = null): Intent {
            return Intent(context, LiteBindEditActivity::class.java).apply {
                // Adds the "noBack" extra only when a value is given; startActivity passes none,
                // so its intent carries no such extra.
                noBack?.let {
                    putExtra("noBack", noBack)
                }
            }
        }
    }
}
