package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.discussion.fragment.DiscussionChatBanFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class DiscussionChatBanActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return DiscussionChatBanFragment()
    }

    companion object {
        fun startActivity(context: Context, discussionId: String) {
            val intent = Intent(context, DiscussionChatBanActivity::class.java)
            // The plain "discussionId" key must match the one the ban screen reads back.
            intent.putExtra("discussionId", discussionId)
            context.startActivity(intent)
        }
    }

}
