/*
 * Backs a member grid whose items are all DiscussionMemberContactItemInfo, showing ADD and REMOVE
 * items as local tiles and the rest as member cells. Every holder wraps a
 * DiscussionMemberContactItemView. Only member-type holders get a listener on the remove button;
 * it resolves the holder's current position and passes that member to the callback set through
 * setOnItemRemoveBtnClick. removeMode is read only at bind time, so toggling it changes the
 * buttons only once rows are rebound.
 */
package com.selnotro.atwork.modules.discussion.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbevan.workplus.ui.iconfont.R.string
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.utils.extension.dp2px
import com.selnotro.atwork.modules.discussion.component.DiscussionMemberContactItemView
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberContactItemInfo
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType

/**
 * The member grid of a group's admin or chat-ban screen: members, then the add and remove tiles.
 * In remove mode each member shows a remove button.
 */
class DiscussionMembersInManageChatAdapter(contactList: MutableList<DiscussionMemberContactItemInfo>) :
    BaseQuickAdapter<DiscussionMemberContactItemInfo, DiscussionMembersInManageChatAdapter.MemberViewHolder>(-1, contactList) {

    private val viewNormal = 0
    private val viewAdd = 1
    private val viewRemove = 2

    var removeMode = false

    /**
     * Stays null until setOnItemRemoveBtnClick is called; until then, taps on remove do nothing.
     */
    private var onItemRemoveBtnClick: ((position: Int, member: ShowListItem) -> Unit)? = null

    fun setOnItemRemoveBtnClick(listener: (position: Int, member: ShowListItem) -> Unit) {
        onItemRemoveBtnClick = listener
    }

    override fun getDefItemViewType(position: Int): Int = when (getItem(position).type) {
        DiscussionMemberItemInfoType.ADD -> viewAdd
        DiscussionMemberItemInfoType.REMOVE -> viewRemove
        else -> viewNormal
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val itemView = DiscussionMemberContactItemView(context)
        val holder = MemberViewHolder(itemView)
        // The listener is attached once per holder rather than in convert, so it looks up the
        // position at click time instead of capturing a bound item.
        if (viewType == viewNormal) {
            itemView.binding.ivRemoveMember.setOnClickListener {
                val position = holder.adapterPosition
                // A holder that is being removed or is not yet laid out reports a negative
                // position, and a position can also lag behind a shrunk data list. Taps in either
                // case are dropped.
                if (position < 0 || position >= data.size) return@setOnClickListener
                // A member without a contact gives no callback.
                val contact = getItem(position).contact ?: return@setOnClickListener
                onItemRemoveBtnClick?.invoke(position, contact)
            }
        }
        return holder
    }

    override fun convert(holder: MemberViewHolder, item: DiscussionMemberContactItemInfo) {
        when (holder.itemViewType) {
            viewAdd -> holder.itemView.refreshLocal(R.mipmap.icon_add_discussion_member, string.w6s_skin_icf_chat_info_member_add, 12f.dp2px)
            viewRemove -> holder.itemView.refreshLocal(R.mipmap.icon_remove_discussion_member, string.w6s_skin_icf_chat_info_member_delete, 12f.dp2px)
            else -> item.contact?.let { holder.itemView.refreshView(it, removeMode) }
        }
    }

    /**
     * Casts once, so convert can call the cell's refresh methods without casting at each bind.
     */
    class MemberViewHolder(view: View) : BaseViewHolder(view) {
        val itemView = view as DiscussionMemberContactItemView
    }
}
