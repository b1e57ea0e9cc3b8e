package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.fragment.MultiPartDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * Shows one message on its own page: a merged message as the messages it merges, any other message
 * as its sender, time and content (a pinned message opened "in a new view").
 */
class MultiPartDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = MultiPartDetailFragment()

    companion object {
        const val DATA_MESSAGE = "DATA_MESSAGE"
        const val DATA_SESSION_ID = "DATA_SESSION_ID"
        const val DATA_FROM_PIN = "DATA_FROM_PIN"

        @JvmStatic
        fun getIntent(context: Context, message: ChatPostMessage, fromPin: Boolean): Intent =
            Intent(context, MultiPartDetailActivity::class.java).apply {
                putExtra(DATA_MESSAGE, message)
                putExtra(DATA_FROM_PIN, fromPin)
            }

        /** The pinned message of pinMessageData in session. */
        @JvmStatic
        fun getIntent(context: Context, pinMessageData: PinMessageData, session: Session): Intent =
            getIntent(context, pinMessageData.dataMessage, true).apply {
                putExtra(DATA_SESSION_ID, session.identifier)
            }
    }
}
