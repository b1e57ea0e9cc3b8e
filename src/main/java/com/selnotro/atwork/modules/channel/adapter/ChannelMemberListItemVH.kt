/*
 * Binds a member row whose root view is cast to ChannelMemberListItemView and fails on any other
 * view type.
 */
package com.selnotro.atwork.modules.channel.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.channel.component.ChannelMemberListItemView

class ChannelMemberListItemVH(itemView: View) : BaseViewHolder(itemView) {
    val channelMemberListItemView = itemView as ChannelMemberListItemView
}
