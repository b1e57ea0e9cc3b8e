/*
 * Opens SearchChatByCalendarFragment for one chat session. startActivity puts the session id under
 * INTENT_SESSION_ID. onCreate stores the intent extras before super.onCreate, and createFragment
 * hands that same Bundle to the fragment as its arguments.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.chat.fragment.SearchChatByCalendarFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 按日期查询聊天消息
 */
class SearchChatByCalendarActivity : SingleFragmentActivity() {

    /**
     * This holds the intent extras unchanged; it is null if the intent had none.
     */
    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)

    }

    override fun createFragment(): Fragment {
        val fragment = SearchChatByCalendarFragment()
        fragment.arguments = bundle
        return fragment
    }

    companion object {
        /**
         * Only the session id is sent; there is no way to pass other options.
         */
        fun startActivity(context: Context, sessionId: String) {
            val bundle = Bundle()
            bundle.putString("INTENT_SESSION_ID", sessionId)
            val intent = Intent(context, SearchChatByCalendarActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
