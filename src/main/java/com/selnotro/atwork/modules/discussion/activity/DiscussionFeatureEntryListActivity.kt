package com.selnotro.atwork.modules.discussion.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionFeatureEntryListFragment
import com.selnotro.atwork.support.SingleFragmentTransparentActivity
import com.selnotro.atwork.utils.animation.startActivityForResultByNoAnimation

class DiscussionFeatureEntryListActivity: SingleFragmentTransparentActivity() {

    override fun createFragment(): DiscussionFeatureEntryListFragment {
        return DiscussionFeatureEntryListFragment()
    }

    companion object {

        /**
         * Extra key for the integer list of layout entries passed to the fragment.
         */
        val DATA_LAYOUT = "DATA_LAYOUT"

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, discussion: Discussion, layout: ArrayList<Int>, requestCode: Int) {
            // The intent is built from the fragment's host activity, so the fragment must be
            // attached when this is called.
            val intent = Intent(fragment.activity, DiscussionFeatureEntryListActivity::class.java)
            intent.putExtra(Discussion::class.java.toString(), discussion)
            intent.putIntegerArrayListExtra(DATA_LAYOUT, layout)
            // Opens without a transition animation, and the result returns to the fragment under
            // requestCode.
            fragment.startActivityForResultByNoAnimation(intent, requestCode)
        }
    }
}
