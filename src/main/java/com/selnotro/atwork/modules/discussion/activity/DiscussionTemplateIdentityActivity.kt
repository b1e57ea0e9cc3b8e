/*
 * Hosts DiscussionTemplateIdentityFragment in a single-fragment activity. Callers build the launch
 * intent with getIntent, which stores the group under the key Discussion::class.java.toString().
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionTemplateIdentityFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The group's identity (its template label: a coloured text or an image). */
class DiscussionTemplateIdentityActivity : SingleFragmentActivity() {

    /**
     * The fragment is built with no arguments of its own.
     */
    override fun createFragment(): Fragment = DiscussionTemplateIdentityFragment()

    companion object {
        // Lets Java callers write DiscussionTemplateIdentityActivity.getIntent(...) without going
        // through Companion.
        @JvmStatic
        fun getIntent(context: Context, discussion: Discussion): Intent =
            Intent(context, DiscussionTemplateIdentityActivity::class.java)
                .putExtra(Discussion::class.java.toString(), discussion)
    }
}
