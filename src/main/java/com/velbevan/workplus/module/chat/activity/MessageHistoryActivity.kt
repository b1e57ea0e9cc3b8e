/*
 * Opens the message-history screen, whose content is a MessageHistoryFragment. getIntent attaches
 * a MessageHistoryViewAction, which is Parcelable, so the screen can read it back from its extras.
 */
package com.velbevan.workplus.module.chat.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.chat.fragment.MessageHistoryFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * This extends SingleFragmentActivity directly, not BaseMessageHistoryActivity, although it takes
 * that class's nested view action.
 */
class MessageHistoryActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return MessageHistoryFragment()
    }

    companion object {
        fun getIntent(ctx: Context, messageHistoryViewAction: BaseMessageHistoryActivity.MessageHistoryViewAction): Intent {
            var intent = Intent(ctx, MessageHistoryActivity::class.java)
            // The fragment side must read the action under this exact key.
            intent.putExtra("DATA_MESSAGE_HISTORY_VIEW_ACTION", messageHistoryViewAction)
            return intent
        }
    }
}
