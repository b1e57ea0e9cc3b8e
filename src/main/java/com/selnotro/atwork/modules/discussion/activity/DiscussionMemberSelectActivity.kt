package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.discussion.fragment.DiscussionMemberSelectFragment
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * Picks members of a group as the control action says. On confirm the picked contacts are in
 * SelectedContactList and the result is RESULT_OK.
 */
class DiscussionMemberSelectActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = DiscussionMemberSelectFragment()

    companion object {
        const val DATA_SELECT_CONTROL_ACTION = "DATA_SELECT_CONTROL_ACTION"

        @JvmStatic
        fun getIntent(context: Context, action: DiscussionMemberSelectControlAction): Intent =
            Intent(context, DiscussionMemberSelectActivity::class.java).putExtra(DATA_SELECT_CONTROL_ACTION, action)
    }
}
