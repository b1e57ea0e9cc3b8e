/*
 * Opens SearchChatContentFragment to search text within one chat session. startActivity sends the
 * session id and an optional starting keyword as extras. onCreate keeps those extras and
 * createFragment passes them as the fragment's arguments. The status bar is styled with the skin's
 * common background colour.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velbevan.workplus.resources.skin.R
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.modules.chat.fragment.SearchChatContentFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.ctxApp

class SearchChatContentActivity : SingleFragmentActivity() {
    /**
     * This is the intent extras Bundle, stored before super.onCreate so createFragment can read
     * it.
     */
    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        val fragment = SearchChatContentFragment()
        fragment.arguments = bundle
        return fragment
    }

    /**
     * The status bar colour comes from the current skin theme rather than a fixed resource value.
     */
    override fun changeStatusBar() {
        WorkplusStatusBarHelper.setCommonStatusBar(this, SkinThemeResource.getColor(ctxApp, R.color.skin_common_background0))
    }

    companion object {
        /** The search in the chat [sessionId]; [key]: the words already typed (searched at once). */
        @JvmOverloads
        fun startActivity(context: Context, sessionId: String, key: String? = null) {
            val bundle = Bundle()
            bundle.putString("INTENT_SESSION_ID", sessionId)
            // A null key is still stored under INTENT_SEARCH_KEY, so the fragment reads it as null
            // and no search starts at once.
            bundle.putString("INTENT_SEARCH_KEY", key)
            val intent = Intent(context, SearchChatContentActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
