package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionManagerFragmentV2
import com.selnotro.atwork.support.SingleFragmentActivity

class DiscussionManagerActivity : SingleFragmentActivity() {
    private var mDiscussionId: String? = null

    private var mDiscussionManagerFragment: DiscussionManagerFragmentV2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the id is already set if the base onCreate calls
        // createFragment.
        mDiscussionId = intent.getStringExtra(DATA_DISCUSSION)
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        mDiscussionManagerFragment = DiscussionManagerFragmentV2()

        val bundle = Bundle()
        // The same DATA_DISCUSSION key is reused for the fragment argument, carrying only the id.
        bundle.putString(DATA_DISCUSSION, mDiscussionId)

        mDiscussionManagerFragment!!.arguments = bundle

        return mDiscussionManagerFragment!!
    }

    companion object {
        val DATA_DISCUSSION = "data_discussion"

        @JvmStatic
        fun startActivity(context: Context, discussion: Discussion) {
            val intent = Intent(context, DiscussionManagerActivity::class.java)
            // Only the discussion id is sent, not the Discussion object, so the screen must
            // resolve the discussion itself.
            intent.putExtra(DATA_DISCUSSION, discussion.mDiscussionId)
            context.startActivity(intent)
        }
    }
}
