package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionAddOrModifyCustomEntryFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class DiscussionAddOrModifyCustomEntryActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return DiscussionAddOrModifyCustomEntryFragment()
    }

    companion object {
        /**
         * Both extras are keyed by their class's toString, which the reader must match exactly.
         */
        fun startActivity(context: Context, discussion: Discussion, chatDetailFeature: ChatDetailFeature? = null) {
            val intent = Intent(context, DiscussionAddOrModifyCustomEntryActivity::class.java)
            intent.putExtra(Discussion::class.java.toString(), discussion)
            // The feature extra is omitted when null, so the receiver must cope with its absence.
            chatDetailFeature?.let {
                intent.putExtra(ChatDetailFeature::class.java.toString(), it)
            }

            context.startActivity(intent)
        }
    }
}
