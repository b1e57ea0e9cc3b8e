/*
 * Feeds a list that mixes a title row, dividers and status icons into a RecyclerView, with every
 * row view built in code. getDefItemViewType maps each item's concrete class to a view type,
 * onCreateDefViewHolder builds the matching view, and convert binds either the title text or the
 * icon image. Spacing comes from two companion values: a fixed icon size and a gap, worked out
 * from the screen width, so that four icons and five gaps fill the width.
 */
package com.selnotro.atwork.modules.workStatus.ui.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbevan.workplus.resources.skin.R
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px
import com.selnotro.atwork.modules.workStatus.ui.displayWorkStatusIcon
import com.selnotro.atwork.modules.workStatus.ui.model.DisplaySelectWorkStatusIcon
import com.selnotro.atwork.modules.workStatus.ui.model.DisplaySelectWorkStatusIconDivider
import com.selnotro.atwork.modules.workStatus.ui.model.DisplaySelectWorkStatusIconTitle
import com.selnotro.atwork.modules.workStatus.ui.model.IDisplaySelectWorkStatusIcon
import com.w6s.ctxApp

class WorkStatusIconSelectAdapter(private val dataList: List<IDisplaySelectWorkStatusIcon>) : BaseQuickAdapter<IDisplaySelectWorkStatusIcon, BaseViewHolder>(-1, dataList as MutableList<IDisplaySelectWorkStatusIcon>) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The title row wraps its text, with 20 dp of left padding and 16 dp above and below. Its
        // right padding keeps whatever the TextView already had.
        if (viewType == VIEW_TYPE_ITEM_TITLE) {
            val titleTextView = TextView(context)
            titleTextView.run {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val paddingVertical = 16f.getDp2px()
                setPadding(20.getDp2px(), paddingVertical, paddingRight, paddingVertical)
                setTextColor(R.color.skin_primary_text.toSkinColor(context))
                textSize = 16f
            }
            return WorkStatusIconTitleViewHolder(titleTextView)
        }

        if (viewType == VIEW_TYPE_ITEM_ICON) {

            val itemIconImageView = ImageView(context)

            // 图标无居中,中间会有缝隙间隔
            val iconContainerFrameLayout = FrameLayout(context)
            iconContainerFrameLayout.run {
                // The container fills the row width so the icon can be centered in its cell. Its
                // bottom margin reuses the gap value from the four-icon width formula.
                layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = ITEM_ICON_GAP_SIZE
                }
            }
            itemIconImageView.run {
                layoutParams = FrameLayout.LayoutParams(ITEM_ICON_SIZE, ITEM_ICON_SIZE)
                // Reassigning the params after setting gravity hands the changed object back to
                // the view.
                layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.CENTER
                }
            }
            iconContainerFrameLayout.addView(itemIconImageView)

            return WorkStatusIconItemViewHolder(iconContainerFrameLayout, itemIconImageView)
        }

        // Every view type other than title or icon lands here as a divider, including
        // VIEW_TYPE_ITEM_UNKNOWN. It is one divider-length tall and inset by the icon gap on the
        // left, right and bottom.
        val dividerView = View(context)
        dividerView.run {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.getDimenPx(R.dimen.common_divider_length).toInt()).apply {
                bottomMargin = ITEM_ICON_GAP_SIZE
                leftMargin = ITEM_ICON_GAP_SIZE
                rightMargin = ITEM_ICON_GAP_SIZE
            }
            setBackgroundColor(com.velbevan.workplus.resources.R.color.skin_common_divider0.toSkinColor(context))
        }

        return WorkStatusIconDividerViewHolder(dividerView)
    }

    /**
     * Classes are checked in order, and an item that is none of the three display classes maps to
     * -1.
     */
    override fun getDefItemViewType(position: Int): Int {
        val item = getItem(position)

        if (item is DisplaySelectWorkStatusIconTitle) {
            return VIEW_TYPE_ITEM_TITLE
        }

        if (item is DisplaySelectWorkStatusIconDivider) {
            return VIEW_TYPE_ITEM_DIVIDER
        }


        if (item is DisplaySelectWorkStatusIcon) {
            return VIEW_TYPE_ITEM_ICON
        }

        return VIEW_TYPE_ITEM_UNKNOWN
    }

    override fun convert(holder: BaseViewHolder, item: IDisplaySelectWorkStatusIcon) {

        // The title text is always the frequently-used-status string resource; the title item's
        // own data is not read.
        if (item is DisplaySelectWorkStatusIconTitle) {
            (holder as WorkStatusIconTitleViewHolder).tvTitle.setText(com.selnotro.atwork.R.string.frequently_used_status)
            return
        }

        // Dividers and unknown items bind nothing, since their look is fixed when the view is
        // created.
        if (item is DisplaySelectWorkStatusIcon) {
            (holder as WorkStatusIconItemViewHolder).ivWorkStatusIconItemView.displayWorkStatusIcon(item.icon)
        }
    }




    class WorkStatusIconTitleViewHolder(val tvTitle: TextView): BaseViewHolder(tvTitle)

    class WorkStatusIconDividerViewHolder(private val vDivider: View): BaseViewHolder(vDivider)

    /**
     * Keeps the inner ImageView separately because the holder's itemView is the FrameLayout
     * container.
     */
    class WorkStatusIconItemViewHolder(itemView: View, val ivWorkStatusIconItemView: ImageView): BaseViewHolder(itemView)

    companion object {
        private const val VIEW_TYPE_ITEM_UNKNOWN = -1

        /**
         * The view types chain from 0, so title is 0, divider 1 and icon 2.
         */
        private const val VIEW_TYPE_ITEM_TITLE = 0
        private const val VIEW_TYPE_ITEM_DIVIDER = VIEW_TYPE_ITEM_TITLE + 1
        private const val VIEW_TYPE_ITEM_ICON = VIEW_TYPE_ITEM_DIVIDER + 1
        private const val VIEW_TYPE_COUNT = VIEW_TYPE_ITEM_ICON + 1

        private val ITEM_ICON_SIZE = 44f.getDp2px()

        /**
         * Splits the width left over after four icons into five equal gaps. For example, a 1080 px
         * screen with a 132 px icon gives (1080 - 528) / 5 = 110 px, with the fraction dropped by
         * integer division. Both values are computed once, when the companion object is
         * initialized.
         */
        private val ITEM_ICON_GAP_SIZE = (ScreenUtils.getScreenWidth(ctxApp) - ITEM_ICON_SIZE * 4) / 5
    }
}
