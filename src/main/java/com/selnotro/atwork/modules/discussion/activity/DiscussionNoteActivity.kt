package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.discussion.fragment.DiscussionNoteFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.model.discussion.DiscussionNote

/** A group note (接龙): a new one started by [User] the creator, or an existing one to take part in. */
class DiscussionNoteActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = DiscussionNoteFragment()

    companion object {
        /** Mode 0 creates a note, any other appends to [note]. */
        @JvmStatic
        fun getIntent(context: Context, discussionId: String, creator: User?, note: DiscussionNote? = null, messageId: String? = null): Intent =
            Intent(context, DiscussionNoteActivity::class.java)
                .putExtra("DISCUSSION_NOTE_MODE", if (null == note) 0 else 1)
                .putExtra("INTENT_KEY_DISCUSSION_ID", discussionId)
                .apply {
                    creator?.let { putExtra("DISCUSSION_NOTE_CREATOR", it) }
                    note?.let { putExtra("DISCUSSION_NOTE_DATA", it as android.os.Parcelable) }
                    messageId?.let { putExtra("INTENT_KEY_MESSAGE_ID", it) }
                }
    }
}
