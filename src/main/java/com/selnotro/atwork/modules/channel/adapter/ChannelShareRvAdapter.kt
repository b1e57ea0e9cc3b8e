/*
 * Lists channel share links, binding each result into a row view built in code and sending taps on
 * the row's more icon to the block callback given at construction.
 */
package com.selnotro.atwork.modules.channel.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareLinkResult
import com.selnotro.atwork.modules.channel.component.ChannelShareListItemView

class ChannelShareRvAdapter(
        private var dataList: MutableList<ChannelShareLinkResult>,
        private var block: (v: View, p: ChannelShareLinkResult, position: Int) -> Unit) :
        BaseQuickAdapter<ChannelShareLinkResult, ChannelShareListItemVH>(-1, dataList) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ChannelShareListItemVH {
        return ChannelShareListItemVH(ChannelShareListItemView(context))
    }

    override fun convert(holder: ChannelShareListItemVH, item: ChannelShareLinkResult) {
        holder.channelShareListItemView.setData(item)
        // The click listener is replaced on every bind so it captures the current item, and
        // layoutPosition is read when the click happens.
        holder.channelShareListItemView.findViewById<ImageView>(R.id.iv_more).setOnClickListener { view ->
            block(view, item, holder.layoutPosition)
        }
    }


}
