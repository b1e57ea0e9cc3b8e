package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionModifyFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Edits one text of a group (its name or its notice); the fragment reads the intent's extras. */
class DiscussionModifyActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return DiscussionModifyFragment().apply { arguments = intent.extras }
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context, discussion: Discussion, modifyType: DiscussionModifyFragment.DiscussionModifyType): Intent {
            val intent = Intent(context, DiscussionModifyActivity::class.java)
            intent.putExtra(DiscussionModifyFragment.DATA_DISCUSSION, discussion)
            intent.putExtra(DiscussionModifyFragment.DATA_MODIFY_TYPE, modifyType)
            return intent
        }
    }
}
