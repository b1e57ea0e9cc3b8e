package com.selnotro.atwork.modules.bing.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragmentV2
import com.selnotro.atwork.support.SingleFragmentActivity

/** One urgent message: its content, source, attachments, and confirming it. */
class BingDetailActivityV2 : SingleFragmentActivity() {

    override fun createFragment(): Fragment = BingDetailFragmentV2().apply {
        arguments = Bundle().apply { putString(DATA_BING_ID, intent.getStringExtra(DATA_BING_ID)) }
    }

    companion object {
        const val DATA_BING_ID = "DATA_BING_ID"

        @JvmStatic
        fun getIntent(context: Context, bingId: String?): Intent =
            Intent(context, BingDetailActivityV2::class.java).putExtra(DATA_BING_ID, bingId)

        @JvmStatic
        fun startActivity(context: Context, bingId: String?) {
            context.startActivity(getIntent(context, bingId))
        }
    }
}
