/*
 * Shows a full-screen dialog with one discussion member's display name and the member tags the
 * discussion should show for that user, using the ids held in carrier. onViewCreated starts two
 * independent async lookups, one for the user and one for the discussion, and either may finish
 * first. Each callback checks that the fragment still has a view before it writes to binding,
 * because the popup can be dismissed while a request is in flight. Network failures are ignored,
 * so the name and the tag list keep whatever the layout shows by default.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.databinding.PopupUserTagsBinding
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.component.chat.buildTvTagItemView
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.util.DiscussionUIHelper
import com.selnotro.atwork.modules.discussion.util.UserTagCarrier
import com.selnotro.db.util.ListUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * ctx is used for the discussion query and for building tag views, while the user query uses
 * requireContext().
 */
class UserTagsBottomPopup(val ctx: Context, private val carrier: UserTagCarrier) :
    BasicUIDialogFragment() {

    /**
     * Reads the views from the root that onCreateView returns, so callbacks may use it only while
     * this fragment has a view.
     */
    val binding: PopupUserTagsBinding by binding(PopupUserTagsBinding::bind)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // With a null parent, the root's layout_ params from XML are not applied, so the window
        // size is set in onViewCreated.
        return inflater.inflate(R.layout.popup_user_tags, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stretching the window to fill the screen lets vRootView cover the whole area, so a tap
        // anywhere outside the content reaches its dismiss listener.
        dialog?.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        isCancelable = true

        UserManager.getInstance().queryUserByUserId(requireContext(), carrier.userId, AtworkConfig.DOMAIN_ID, object: UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(user: User) {
                // The user result can arrive after dismissal; once view is null, binding must not
                // be touched.
                if (this@UserTagsBottomPopup.view == null) return
                binding.tvUsername.text = user.showName
            }

            override fun networkFail(reason: NetWorkFailReason) {

            }
        })

        DiscussionManager.getInstance().queryDiscussion(ctx, carrier.discussionId, object: DiscussionAsyncNetService.OnQueryDiscussionListener {
            override fun onSuccess(discussion: Discussion) {
                // Selects the tags to display for this member from the discussion's data.
                val tagsShouldDisplay = DiscussionUIHelper.tagsShouldDisplay(discussion, carrier.userId)
                // With no tags to show, or the popup already closed, no adapter is set.
                if (ListUtil.isEmpty(tagsShouldDisplay) || this@UserTagsBottomPopup.view == null) {
                    return
                }

                // A new adapter replaces any earlier one, and FlowLayout asks getView for one
                // TextView per tag, e.g. three tags give three chips.
                binding.flUserTags.adapter = object: TagAdapter<DiscussionMemberTag>(tagsShouldDisplay) {
                    override fun getView(parent: FlowLayout?, position: Int, tag: DiscussionMemberTag): View {
                        val tvItem = buildTvTagItemView(ctx)
                        tvItem.text = tag.name
                        return tvItem
                    }
                }
            }

            override fun networkFail(reason: NetWorkFailReason) {

            }
        })

        // Tapping the backdrop and tapping the close icon both dismiss the popup.
        binding.vRootView.setOnClickListener { dismiss() }
        binding.ivClose.setOnClickListener { dismiss() }
    }
}
