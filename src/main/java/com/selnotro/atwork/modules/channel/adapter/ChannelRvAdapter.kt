/*
 * Lists channels with section title rows mixed in and picks the row kind from each channel's
 * isItemTitle flag. Title rows get only the channel, while content rows also get the hadJoined
 * flag fixed at construction.
 */
package com.selnotro.atwork.modules.channel.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.modules.channel.component.ChannelListItemView
import com.selnotro.atwork.modules.channel.component.ChannelTitleItemView

class ChannelRvAdapter(private var dataList: MutableList<Channel>, private var hadJoined: Boolean) : BaseQuickAdapter<Channel, BaseViewHolder>(-1, dataList) {

    private var ITEM_TILE = 0
    private val ITEM_CONTENT = 1

    /**
     * Example: if the first entry is a title, position 0 gives 0 and onCreateDefViewHolder builds
     * a ChannelTitleItemView.
     */
    override fun getItemViewType(position: Int): Int {
        return if (dataList[position].isItemTitle) {
            ITEM_TILE
        } else {
            ITEM_CONTENT
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == ITEM_TILE) {
            return ChannelTitleItemVH(ChannelTitleItemView(context))
        }
        return ChannelListItemVH(ChannelListItemView(context))
    }

    /**
     * Dispatches on holder class instead of the item flag; the two agree because holders are
     * created from that same flag.
     */
    override fun convert(holder: BaseViewHolder, item: Channel) {
        if (holder is ChannelTitleItemVH) {
            holder.channelTitleItemView.setData(item)
        } else if (holder is ChannelListItemVH) {
            holder.channelListItemView.setData(item, hadJoined)
        }
    }

}
