package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionManagerTagFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The member tags of a group: add, rename, remove tags and their members. */
class DiscussionManagerTagActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = DiscussionManagerTagFragment()

    companion object {
        @JvmStatic
        fun startActivity(context: Context, discussion: Discussion) {
            val intent = Intent(context, DiscussionManagerTagActivity::class.java)
            intent.putExtra(Discussion::class.java.toString(), discussion)
            context.startActivity(intent)
        }
    }
}
