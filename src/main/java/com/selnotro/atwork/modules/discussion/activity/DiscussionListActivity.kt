package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.discussion.fragment.DiscussionListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class DiscussionListActivity : SingleFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        return DiscussionListFragment()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Set after super so the slide-out animation replaces the default exit transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context?): Intent {
            val intent = Intent()
            // A null context throws NullPointerException here, despite the nullable parameter.
            intent.setClass(context!!, DiscussionListActivity::class.java)
            return intent
        }
    }
}
