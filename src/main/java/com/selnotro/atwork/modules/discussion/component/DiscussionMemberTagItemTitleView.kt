/*
 * Renders the title row of a member tag group in a discussion member list. The binding is created
 * as a property before either constructor body runs, and findViews then passes the screen width to
 * ViewUtil.setWidth for the root. refreshView fills the name and count texts, and can be called
 * again whenever the row is rebound.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemViewDiscussionMemberTagTitleBinding
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberTagItemInfo
import com.selnotro.atwork.modules.discussion.model.IDiscussionMemberItemDisplay

class DiscussionMemberTagItemTitleView : FrameLayout {

    private val binding: ItemViewDiscussionMemberTagTitleBinding = inflate(ItemViewDiscussionMemberTagTitleBinding::inflate)

    constructor(context: Context) : super(context) {
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }

    private fun findViews() {
        ViewUtil.setWidth(binding.clRoot, ScreenUtils.getScreenWidth(context))

    }


    /**
     * Items that are not DiscussionMemberTagItemInfo are ignored, so the row keeps whatever text
     * it showed before.
     */
    fun refreshView(itemDisplay: IDiscussionMemberItemDisplay) {
        (itemDisplay as? DiscussionMemberTagItemInfo)?.let {
            binding.tvName.text = it.title
            binding.tvSum.text = it.sumLabel
        }
    }




}
