package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.discussion.fragment.DiscussionAdminManagerFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class DiscussionAdminManagerActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return DiscussionAdminManagerFragment()
    }

    companion object {
        /**
         * Only the id is passed. The literal "discussionId" key must match the key the receiving
         * side reads.
         */
        fun start(context: Context, discussionId: String) {
            val intent = Intent(context, DiscussionAdminManagerActivity::class.java)
                .putExtra(
                    "discussionId",
                    discussionId
                )
            context.startActivity(intent)
        }
    }
}
