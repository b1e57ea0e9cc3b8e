package com.selnotro.atwork.modules.discussion.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionFeatureSelectAppFragment
import com.selnotro.atwork.support.SingleFragmentTransparentActivity
import com.selnotro.atwork.utils.animation.startActivityForResultByNoAnimation

class DiscussionFeatureSelectAppActivity: SingleFragmentTransparentActivity() {

    override fun createFragment(): Fragment {
        return DiscussionFeatureSelectAppFragment()
    }

    companion object {
        fun startActivityForResult(fragment: Fragment, discussion: Discussion, chatDetailFeature: ChatDetailFeature?, orgCodeContext:String, requestCode: Int) {
            val intent = Intent(fragment.activity, DiscussionFeatureSelectAppActivity::class.java)
            intent.putExtra(Discussion::class.java.toString(), discussion)
            // A plain string key, unlike the class-name keys used for the other extras.
            intent.putExtra("org_code_context", orgCodeContext)

            // The feature extra is set only when present, so its absence means no feature.
            chatDetailFeature?.let {
                intent.putExtra(ChatDetailFeature::class.java.toString(), it)
            }

            // Opens without animation, and the result is delivered to the calling fragment with
            // requestCode.
            fragment.startActivityForResultByNoAnimation(intent, requestCode)
        }
    }
}
