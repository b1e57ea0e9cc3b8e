package com.selnotro.atwork.modules.bing.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.bing.fragment.BingSearchFragmentV2
import com.selnotro.atwork.support.SingleFragmentActivity

/** Searching the urgent messages. */
class BingSearchActivityV2 : SingleFragmentActivity() {

    override fun createFragment(): Fragment = BingSearchFragmentV2()

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, BingSearchActivityV2::class.java))
        }
    }
}
