package com.selnotro.atwork.modules.bing.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.bing.fragment.BingDenoiseSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The bing settings: the denoise switch. */
class BingDenoiseSettingActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = BingDenoiseSettingFragment()

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, BingDenoiseSettingActivity::class.java))
        }
    }
}
