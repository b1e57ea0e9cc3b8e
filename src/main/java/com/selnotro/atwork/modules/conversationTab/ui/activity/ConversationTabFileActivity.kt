/*
 * Hosts ConversationTabFileFragment as a single-fragment screen. The companion launcher stores the
 * session id under "INTENT_SESSION_ID" in the intent extras. The activity then hands those same
 * extras to the fragment as its arguments.
 */
package com.selnotro.atwork.modules.conversationTab.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.conversationTab.ui.fragment.ConversationTabFileFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class ConversationTabFileActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are captured before super.onCreate, so bundle is already set if
        // createFragment runs while the superclass is being created.
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment = ConversationTabFileFragment().apply {
        arguments = bundle
    }

    companion object {
        fun startActivity(context: Context, sessionId: String) {
            val bundle = Bundle().apply {
                putString("INTENT_SESSION_ID", sessionId)
            }

            val intent = Intent(context, ConversationTabFileActivity::class.java)
                .apply {
                    putExtras(bundle)
                }
            context.startActivity(intent)

        }
    }

}
