/*
 * Lists channel members in rows created in code and hands each member plus one shared select-mode
 * flag to the row view when it binds. The flag starts false and is read on every bind, so
 * selectMore redraws all rows to apply a new value.
 */
package com.selnotro.atwork.modules.channel.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.modules.channel.component.ChannelMemberListItemView

class ChannelMemberListRvAdapter(private var dataList: MutableList<ChannelListMember>) :
        BaseQuickAdapter<ChannelListMember, BaseViewHolder>(-1, dataList) {

    private var selectMode = false

    fun selectMore(mode: Boolean) {
        selectMode = mode
        notifyDataSetChanged()
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ChannelMemberListItemVH(ChannelMemberListItemView(context))
    }

    override fun convert(holder: BaseViewHolder, item: ChannelListMember) {
        if (holder is ChannelMemberListItemVH) {
            holder.channelMemberListItemView.setData(item, selectMode)
        }
    }
}
