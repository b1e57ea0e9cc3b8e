/*
 * Shows channel members for chat management, mixing add and remove buttons with member contacts
 * through three view types. Only member views get a remove-icon click handler, which passes the
 * clicked position and contact to the listener set through setOnItemRemoveBtnClick. The removeMode
 * flag reaches member views only in convert, so a rebind is needed after changing it.
 */
package com.selnotro.atwork.modules.channel.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbevan.workplus.skin.theme.core.skin.extension.setSkinTextSize
import com.velbevan.workplus.ui.component.R.attr
import com.velbevan.workplus.ui.iconfont.R.string
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.utils.extension.dp2px
import com.selnotro.atwork.modules.channel.model.ChannelMemberContactItemInfo
import com.selnotro.atwork.modules.channel.model.ChannelMemberItemInfoType
import com.selnotro.atwork.modules.discussion.component.DiscussionMemberContactItemView

class ChannelMembersInManageChatAdapter(contactList: MutableList<ChannelMemberContactItemInfo>)
    : BaseQuickAdapter<ChannelMemberContactItemInfo, ChannelMembersInManageChatAdapter.ChatInfoContactItemViewHolder>(-1, contactList) {

    /**
     * View type codes; VIEW_NORMAL is also the fallback for any item type other than ADD or
     * REMOVE.
     */
    private val VIEW_ADD = 1
    private val VIEW_REMOVE = 2
    private var VIEW_NORMAL = 0

    var removeMode = false
    private var onItemRemoveBtnClick: ((position: Int, member: ShowListItem) -> Unit)? = null //移除成员

    fun setOnItemRemoveBtnClick(listener: (position: Int, member: ShowListItem) -> Unit) {
        onItemRemoveBtnClick = listener
    }

    /**
     * Example: an item of type REMOVE yields 2, so onCreateDefViewHolder attaches no click
     * listener and convert draws the remove icon.
     */
    override fun getDefItemViewType(position: Int): Int {

        return when(getItem(position).type) {
            ChannelMemberItemInfoType.ADD -> VIEW_ADD
            ChannelMemberItemInfoType.REMOVE -> VIEW_REMOVE
            else -> VIEW_NORMAL
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ChatInfoContactItemViewHolder {
        val groupContactItemView = DiscussionMemberContactItemView(context).apply {
            // Sets the avatar to a 36dp square before the view is used for any of the three view
            // types.
            this.binding.ivAvatar.layoutParams = (this.binding.ivAvatar.layoutParams as ViewGroup.LayoutParams).also {
                it.height = 36f.dp2px
                it.width = 36f.dp2px
            }

            this.binding.tvName.setSkinTextSize(attr.fontsize_14sp)
        }

        val holder = ChatInfoContactItemViewHolder(groupContactItemView)

        // The listener is attached once per holder, so it reads the holder's current position at
        // click time instead of capturing one.
        if (VIEW_NORMAL == viewType) {
            groupContactItemView.binding.ivRemoveMember.setOnClickListener {
                val position = holder.adapterPosition
                // A negative position means the holder is no longer tied to an adapter item, so
                // the click is ignored.
                if (position < 0) return@setOnClickListener
                val contact = getItem(position).contact ?: return@setOnClickListener
                onItemRemoveBtnClick?.invoke(position, contact)
            }
        }

        return holder
    }

    override fun convert(holder: ChatInfoContactItemViewHolder, item: ChannelMemberContactItemInfo) {
        // Add and remove items show a local icon and return early, so their contact, if any, is
        // never drawn.
        if (holder.itemViewType == VIEW_ADD) {
            holder.templateView.refreshLocal(R.mipmap.icon_add_discussion_member,
                    string.w6s_skin_icf_chat_info_member_add,
                    12f.dp2px)

            return
        }

        if (holder.itemViewType == VIEW_REMOVE) {
            holder.templateView.refreshLocal(R.mipmap.icon_remove_discussion_member,
                    string.w6s_skin_icf_chat_info_member_delete,
                    12f.dp2px)
            return
        }

        item.contact?.run {
            holder.templateView.refreshView(this, removeMode)
        }
    }

    class ChatInfoContactItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val templateView = itemView as DiscussionMemberContactItemView
    }

}
