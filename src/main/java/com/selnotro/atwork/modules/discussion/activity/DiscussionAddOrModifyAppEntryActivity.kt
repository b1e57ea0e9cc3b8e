package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionAddOrModifyAppEntryFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class DiscussionAddOrModifyAppEntryActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return DiscussionAddOrModifyAppEntryFragment()
    }

    companion object {
        /**
         * The discussion extra is keyed by the class's toString, so the receiving side must read
         * it with the same key.
         */
        fun startActivity(context: Context, discussion: Discussion, chatDetailFeature: ChatDetailFeature? = null) {
            val intent = Intent(context, DiscussionAddOrModifyAppEntryActivity::class.java)
            intent.putExtra(Discussion::class.java.toString(), discussion)

            // The feature extra is added only when non-null, so a missing extra must be read as
            // null.
            chatDetailFeature?.let {
                intent.putExtra(ChatDetailFeature::class.java.toString(), it)
            }

            context.startActivity(intent)
        }
    }
}
