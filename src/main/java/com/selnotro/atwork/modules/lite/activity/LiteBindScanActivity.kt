/*
 * Hosts LiteBindScanFragment, declaring that no login status is needed; getIntent puts the given
 * LiteBindConfig into the intent.
 */
package com.selnotro.atwork.modules.lite.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.lite.fragment.LiteBindScanFragment
import com.selnotro.atwork.modules.lite.model.LiteBindConfig
import com.selnotro.atwork.support.SingleFragmentActivity

class LiteBindScanActivity : SingleFragmentActivity() {

    companion object {
        fun getIntent(context: Context, liteBindConfig: LiteBindConfig): Intent {
            return Intent(context, LiteBindScanActivity::class.java).apply {
                // The key is the Class toString(), which is "class " followed by the qualified
                // name; LiteBindScanFragment reads its arguments under this same key.
                putExtra(LiteBindConfig::class.java.toString(), liteBindConfig)
            }
        }
    }

    override fun createFragment(): Fragment {
        return LiteBindScanFragment()
    }


    override fun needLoginStatus(): Boolean {
        return false
    }
}
