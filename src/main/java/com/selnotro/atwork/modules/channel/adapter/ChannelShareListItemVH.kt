/*
 * Holds a shared-link row whose root view is cast to ChannelShareListItemView so the adapter can
 * bind it.
 */
package com.selnotro.atwork.modules.channel.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.channel.component.ChannelShareListItemView

class ChannelShareListItemVH(itemView: View) : BaseViewHolder(itemView) {
    val channelShareListItemView = itemView as ChannelShareListItemView
}
