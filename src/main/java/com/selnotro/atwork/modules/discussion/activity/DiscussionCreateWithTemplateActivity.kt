package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.modules.discussion.fragment.DiscussionCreateWithTemplateFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class DiscussionCreateWithTemplateActivity : SingleFragmentActivity() {

    /**
     * The return type is narrowed to the concrete fragment type, which still satisfies the base
     * override.
     */
    override fun createFragment(): DiscussionCreateWithTemplateFragment {
        return DiscussionCreateWithTemplateFragment()
    }

    companion object {
        fun startActivity(context: Context, discussionTemplate: DiscussionTemplate) {
            val intent = Intent(context, DiscussionCreateWithTemplateActivity::class.java)
            // The template extra is keyed by the class's toString, so the reader must use the same
            // key.
            intent.putExtra(DiscussionTemplate::class.java.toString(), discussionTemplate)
            context.startActivity(intent)
        }
    }
}
