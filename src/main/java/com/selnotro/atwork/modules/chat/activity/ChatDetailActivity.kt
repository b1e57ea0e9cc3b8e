package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * Holds the chat session screen (ChatDetailFragment); the intent's extras become the fragment's
 * arguments ("Identifier" names the session).
 */
class ChatDetailActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context?, identifier: String?): Intent {
            return Intent().apply {
                setClass(context!!, ChatDetailActivity::class.java)
                putExtra("Identifier", identifier)
            }
        }

        /** A chat entered from the anonymity chat list when fromAnonymity. */
        @JvmStatic
        fun getIntent(context: Context?, identifier: String?, fromAnonymity: Boolean): Intent {
            return getIntent(context, identifier).apply {
                putExtra("FROM_ANONYMITY_CHAT", fromAnonymity)
            }
        }

        /** Opens the session at the given message. */
        @JvmStatic
        fun getIntentStandard(context: Context?, identifier: String?, messageId: String?): Intent {
            return getIntent(context, identifier).apply {
                putExtra("to_fixed_message_id", messageId)
            }
        }
    }

    override fun createFragment(): Fragment {
        val fragment = ChatDetailFragment()
        fragment.arguments = intent.extras
        return fragment
    }
}
