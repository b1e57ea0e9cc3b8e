package com.selnotro.atwork.modules.anonymity.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.anonymity.ui.fragment.AnonymityChatListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The anonymity chats (AnonymityChatListFragment), opened from the main screen's anonymity entry. */
class AnonymityChatListActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = AnonymityChatListFragment()

    /** The fragment starts the picker through this activity and expects the answer itself. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, AnonymityChatListActivity::class.java)
    }
}
