/*
 * Hosts NewConversationTabFragment and passes the launching intent's extras straight through as
 * its arguments. Those extras carry a session, a parent id, an app name and an optional tab.
 */
package com.selnotro.atwork.modules.conversationTab.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.modules.conversationTab.ui.fragment.NewConversationTabFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class NewConversationTabActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so createFragment sees them if it runs inside
        // the superclass's creation.
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment = NewConversationTabFragment().apply {
        arguments = bundle
    }

    companion object {
        /**
         * The tab may be null, and it is still written under "CONVERSATION_TAB". The bundlesName
         * argument is stored under the "CONVERSATION_TAB_APP_NAME" key.
         */
        fun startActivity(context: Context, session: Session, parentId: String, tab: Tab?, bundlesName: String) {
            val intent = Intent(context, NewConversationTabActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("CONVERSATION_TAB_SESSION", session)
            bundle.putString("CONVERSATION_TAB_PARENT_ID", parentId)
            bundle.putString("CONVERSATION_TAB_APP_NAME", bundlesName)
            bundle.putParcelable("CONVERSATION_TAB", tab)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

}
