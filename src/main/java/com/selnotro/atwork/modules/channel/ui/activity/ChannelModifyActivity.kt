/*
 * Opens the channel edit screen. getIntent builds an Intent with a channel id, an edit type, an
 * owner-or-admin flag and the current content. onCreate copies these into fields, and
 * createFragment passes them to a new ChannelModifyFragment through initBundle. Back presses play
 * a left-to-right exit animation, and the status bar takes its color from the skin theme.
 */
package com.selnotro.atwork.modules.channel.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.channel.ui.fragment.ChannelModifyFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.ui.component.R as ComponentR

class ChannelModifyActivity : SingleFragmentActivity() {

    private var mDiscussionId:String? = null
    private var mIsOwnerOrAdmin:Boolean = false
    private var mContent:String? = null
    private var discussionModifyType: ChannelModifyFragment.DiscussionModifyType? = null



    /**
     * The fields are filled before super.onCreate, so they already hold the extras if the base
     * class builds the fragment during that call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mDiscussionId = intent.getStringExtra("DISCUSSION_INFO")
        mIsOwnerOrAdmin = intent.getBooleanExtra("IS_OWNER_OR_ADMIN", false)
        // getStringExtra returns null when the key is absent, which is why the field is nullable
        // even though getIntent requires a non-null content.
        mContent = intent.getStringExtra("CONTENT")
        // A missing extra gives null here, while an extra of another type throws
        // ClassCastException at this cast.
        discussionModifyType = intent.getSerializableExtra("GROUP_MODIFY_TYPE") as ChannelModifyFragment.DiscussionModifyType?
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        val modifyFragment = ChannelModifyFragment()
        modifyFragment.initBundle(mDiscussionId, mIsOwnerOrAdmin, mContent, discussionModifyType)
        return modifyFragment
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This is called after super, so this animation pair replaces the default transition for
        // leaving the screen.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    override fun changeStatusBar() {
        val color = SkinThemeResource.getColor(this, ComponentR.color.skin_color_f7f9fc)
        WorkplusStatusBarHelper.setCommonStatusBar(this, color)
    }


    companion object {

        /**
         * Returns the Intent without starting it, so the caller decides how to launch it. The
         * context must not be null, or the !! below throws.
         */
        fun getIntent(context: Context?, channelId: String, isOwnerOrAdmin: Boolean, content: String, discussionModifyType: ChannelModifyFragment.DiscussionModifyType?): Intent {
            val intent = Intent()
            // The channel id goes under DISCUSSION_INFO, the key onCreate reads it back from.
            intent.putExtra("DISCUSSION_INFO", channelId)
            intent.putExtra("GROUP_MODIFY_TYPE", discussionModifyType)
            intent.putExtra("IS_OWNER_OR_ADMIN", isOwnerOrAdmin)
            intent.putExtra("CONTENT", content)
            intent.setClass(context!!, ChannelModifyActivity::class.java)
            return intent
        }
    }

}
