/*
 * A RelativeLayout that inflates the template card layout and only sizes its root. Nothing here
 * binds data, so the views keep the content defined in that layout.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemViewDiscussionTemplateBinding
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.ViewUtil

class DiscussionTodoAnalyseItem : RelativeLayout {

    private val binding: ItemViewDiscussionTemplateBinding = inflate(ItemViewDiscussionTemplateBinding::inflate)



    constructor(context: Context) : super(context) {
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }

    private fun findViews() {
        // Uses the same rule as the template card: screen width minus clRoot's left and right
        // margins, with 0 for a margin when no margin params exist.
        ViewUtil.setWidth(binding.clRoot, ScreenUtils.getScreenWidth(context).minus(binding.clRoot.layoutParams?.let { (it as? ViewGroup.MarginLayoutParams)?.leftMargin } ?: 0).minus(binding.clRoot.layoutParams?.let { (it as? ViewGroup.MarginLayoutParams)?.rightMargin } ?: 0))

    }



}
