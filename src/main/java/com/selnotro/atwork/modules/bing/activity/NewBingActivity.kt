package com.selnotro.atwork.modules.bing.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.bing.fragment.NewBingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Writing and sending a new urgent message. */
class NewBingActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = NewBingFragment()

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, NewBingActivity::class.java))
        }
    }
}
