/*
 * Shows a grouped app list in which rows of type 1 are drawn as AppGroupItemView and every other
 * type as AppGroupTitleView. A map from title to Boolean holds each group's expanded state and is
 * shared by both row kinds. refreshGroupAppList replaces the data, adds an expanded entry for each
 * new title and redraws. Tapping a title flips its entry and redraws everything, and each item row
 * reads the entry for its own title to decide whether it shows. The listeners and the remove flag
 * are stored on the adapter and handed to each item view when it binds.
 */
package com.selnotro.atwork.modules.app.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.app.GroupAppItem
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.modules.app.component.AppGroupItemView
import com.selnotro.atwork.modules.app.component.AppGroupTitleView
import com.selnotro.atwork.modules.app.inter.AppRemoveListener
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

class AppsRvAdapter constructor(private val activity: Activity, private val datas: ArrayList<GroupAppItem>) : BaseQuickAdapter<GroupAppItem, BaseViewHolder>(-1, datas) {
    private var appRemoveListener: AppRemoveListener? = null
    private var mailClickListener: BackHandledFragment.OnK9MailClickListener? = null
    private var removeAble = false

    /**
     * Keyed by row title; titles added by checkGroupAppItemStatus start as true, and an item row
     * whose title has no entry is treated as false.
     */
    private var mGroupAppItemStatus: HashMap<String, Boolean> = hashMapOf()

    override fun getItemId(position: Int): Long {
        // Header rows shift adapter positions, so the header count is taken off before the lookup;
        // the id is the title's hash, or the raw position when there is no item at that index.
        return getItemOrNull(position - headerLayoutCount)?.title?.hashCode()?.toLong() ?: position.toLong()
    }

    override fun getDefItemViewType(position: Int): Int {
        return getItem(position - headerLayoutCount).type
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Only type 1 gets an item view, so any other type value, not just 0, is drawn as a title.
        val view = if (viewType == 1) {
            AppGroupItemView(activity)
        } else {
            AppGroupTitleView(activity)
        }
        return BaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: GroupAppItem) {
        val itemView = holder.itemView
        if (itemView is AppGroupTitleView) {
            itemView.refreshTitle(item.title)
            itemView.handleTvEditVisible(View.GONE)
            itemView.setOnClickListener {
                // Tells the remove listener to leave remove mode, with both flags false, before
                // the group is toggled.
                appRemoveListener?.removeMode(false, false)
                updateGroupAppItemStatus(itemView.title)
                // A full redraw is needed because toggling one title changes the visibility of
                // every item row that shares its entry.
                notifyDataSetChanged()
            }
            // The arrow is left unchanged for titles that have no entry yet.
            if (mGroupAppItemStatus[itemView.title] != null) {
                itemView.setAppArrowImg(mGroupAppItemStatus[itemView.title])
            }
        }
        if (itemView is AppGroupItemView) {
            itemView.setAppRemoveListener(appRemoveListener)
            itemView.setMailClickListener(mailClickListener)
            // The padding is worked out again on every bind from the current screen width.
            itemView.refreshView(item, removeAble, true, getPaddingLength())
            itemView.handleDisplay(mGroupAppItemStatus[item.title]?:false)
        }
    }

    fun setAppRemoveListener(appRemoveListener: AppRemoveListener?) {
        this.appRemoveListener = appRemoveListener
    }

    fun setMailClickListener(listener: BackHandledFragment.OnK9MailClickListener?) {
        mailClickListener = listener
    }

    fun setRemoveAble(removeAble: Boolean) {
        this.removeAble = removeAble
    }

    fun refreshGroupAppList(groupAppItems: ArrayList<GroupAppItem>) {
        // The list passed to the base adapter is changed in place, so it sees the new rows without
        // getting a new list.
        datas.clear()
        datas.addAll(groupAppItems)
        checkGroupAppItemStatus(datas)
        notifyDataSetChanged()
    }

    private fun getPaddingLength(): Int {
        val bodySize = DensityUtil.dip2px(82f)
        // Fits four columns of 82dp with five equal gaps; if dip2px returns 246 on a 1080px
        // screen, (1080 - 984) / 5 = 19.
        return (ScreenUtils.getScreenWidth(ctxApp) - bodySize * 4) / 5
    }

    // Title rows (type 0) start expanded unless a state is already known
    private fun checkGroupAppItemStatus(groupAppItems: List<GroupAppItem>) {
        if (groupAppItems.isNotEmpty()) {
            for (i in groupAppItems.indices) {
                if (groupAppItems[i].type == 0 && !mGroupAppItemStatus.containsKey(groupAppItems[i].title)) {
                    mGroupAppItemStatus[groupAppItems[i].title] = true
                }
            }
        }
    }

    private fun updateGroupAppItemStatus(groupAppItemsTitle: String) {
        // The title must already be in the map, or the !! throws; refreshGroupAppList seeds
        // entries only for type 0 rows.
        mGroupAppItemStatus[groupAppItemsTitle] = !(mGroupAppItemStatus[groupAppItemsTitle]!!)
    }
}
