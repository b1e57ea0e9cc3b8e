package com.selnotro.atwork.modules.bing.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.bing.fragment.BingPopupFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The popup of a bing that just came in: handle it later, or confirm it at once. */
class BingPopupActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = BingPopupFragment().apply {
        arguments = Bundle().apply { putString(DATA_BING_ROOM_ID, intent.getStringExtra(DATA_BING_ROOM_ID)) }
    }

    companion object {
        const val DATA_BING_ROOM_ID = "DATA_BING_ROOM_ID"

        @JvmStatic
        fun getIntent(context: Context, bingId: String?): Intent =
            Intent(context, BingPopupActivity::class.java).putExtra(DATA_BING_ROOM_ID, bingId)
    }
}
