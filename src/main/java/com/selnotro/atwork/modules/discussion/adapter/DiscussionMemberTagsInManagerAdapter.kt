/*
 * Feeds a mixed list of tag titles and member cells to a BaseQuickAdapter grid, choosing each
 * row's view type from the item's class and from its ADD or REMOVE type. onCreateDefViewHolder
 * builds a title view for VIEW_TITLE and a contact cell for every other type. convert fills the
 * add and remove tiles from local resources and fills member cells through refreshView.
 * tagInRemoveMode is the one shared state: setting it notifies nothing, so cells show or hide
 * their remove buttons only once rows are bound again.
 */
package com.selnotro.atwork.modules.discussion.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbevan.workplus.ui.iconfont.R.string
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.utils.extension.dp2px
import com.selnotro.atwork.modules.discussion.component.DiscussionMemberContactItemView
import com.selnotro.atwork.modules.discussion.component.DiscussionMemberTagItemTitleView
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberContactItemInfo
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberTagItemInfo
import com.selnotro.atwork.modules.discussion.model.IDiscussionMemberItemDisplay

/**
 * The tag screen's grid: for each tag a full-width title row (edit, remove), then its add and
 * remove tiles and its members. The members of [tagInRemoveMode] show their remove button.
 */
class DiscussionMemberTagsInManagerAdapter(dataList: MutableList<IDiscussionMemberItemDisplay>) :
    BaseQuickAdapter<IDiscussionMemberItemDisplay, BaseViewHolder>(-1, dataList) {

    /**
     * Null means no tag is in remove mode, so no member cell shows its remove button.
     */
    var tagInRemoveMode: DiscussionMemberTag? = null

    override fun getDefItemViewType(position: Int): Int {
        val item = getItem(position)
        if (item is DiscussionMemberTagItemInfo) return VIEW_TITLE
        // Any item that is not a tag title is cast to DiscussionMemberContactItemInfo, so another
        // item class would throw ClassCastException here. Types other than ADD and REMOVE become
        // VIEW_CONTACT.
        return when ((item as DiscussionMemberContactItemInfo).type) {
            DiscussionMemberItemInfoType.ADD -> VIEW_ADD
            DiscussionMemberItemInfoType.REMOVE -> VIEW_REMOVE
            else -> VIEW_CONTACT
        }
    }

    /**
     * Views are built in code, which is why the constructor passes -1 as the layout id.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == VIEW_TITLE) {
            return BaseViewHolder(DiscussionMemberTagItemTitleView(context))
        }
        val itemView = DiscussionMemberContactItemView(context)
        // The screen listens to child clicks by this id.
        itemView.binding.ivRemoveMember.id = R.id.ivRemoveMember
        return BaseViewHolder(itemView)
    }

    override fun convert(holder: BaseViewHolder, item: IDiscussionMemberItemDisplay) {
        when (holder.itemViewType) {
            VIEW_TITLE -> (holder.itemView as DiscussionMemberTagItemTitleView).refreshView(item)
            VIEW_ADD -> (holder.itemView as DiscussionMemberContactItemView).refreshLocal(R.mipmap.icon_add_discussion_member, string.w6s_skin_icf_chat_info_member_add, 12f.dp2px)
            VIEW_REMOVE -> (holder.itemView as DiscussionMemberContactItemView).refreshLocal(R.mipmap.icon_remove_discussion_member, string.w6s_skin_icf_chat_info_member_delete, 12f.dp2px)
            else -> {
                val info = item as DiscussionMemberContactItemInfo
                // Compared by equality with the item's own tag. For example, with tagInRemoveMode
                // set to tag A, members under A show remove buttons and members under tag B do
                // not.
                val removeMode = tagInRemoveMode != null && tagInRemoveMode == info.tag
                // When contact is null, the cell is not refreshed.
                info.contact?.let { (holder.itemView as DiscussionMemberContactItemView).refreshView(it, removeMode) }
            }
        }
    }

    /**
     * Public codes for the four row kinds that getDefItemViewType returns.
     */
    companion object {
        const val VIEW_CONTACT = 0
        const val VIEW_ADD = 1
        const val VIEW_REMOVE = 2
        const val VIEW_TITLE = 3
    }
}
