/*
 * Shows channel members in rows built in code, passing each member, the fixed type string and the
 * select-mode flag to the row view at bind time. selectMore sets the flag and rebinds all rows,
 * while setSelectMode only sets it, so visible rows change at their next bind.
 */
package com.selnotro.atwork.modules.channel.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.modules.channel.component.ChannelMemberCommonListItemView

class ChannelMemberCommonListRvAdapter(
        private var dataList: MutableList<ChannelListMember>,
        private var type: String) :
        BaseQuickAdapter<ChannelListMember, BaseViewHolder>(-1, dataList) {

    /**
     * The JvmName keeps the generated setter for isSelectMode from clashing with
     * setSelectMode(Boolean) on the JVM.
     */
    @set:JvmName("changeSelectMode")
    var isSelectMode = false

    fun setSelectMode(mode: Boolean) {
        isSelectMode = mode
    }

    fun selectMore(mode: Boolean) {
        isSelectMode = mode
        notifyDataSetChanged()
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ChannelMemberCommonListItemVH(ChannelMemberCommonListItemView(context))
    }

    override fun convert(holder: BaseViewHolder, item: ChannelListMember) {
        if (holder is ChannelMemberCommonListItemVH) {
            holder.channelMemberCommonListItemView.setData(item, type, isSelectMode)
        }
    }
}
