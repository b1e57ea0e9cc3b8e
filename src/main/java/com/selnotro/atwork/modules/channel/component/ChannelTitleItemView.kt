/*
 * Shows a channel's name as a section title. setData ignores a null channel, so the previously set
 * title text stays on the view.
 */
package com.selnotro.atwork.modules.channel.component

import android.content.Context
import android.widget.RelativeLayout
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.databinding.ItemChannelTitleBinding
import com.velbevan.ktx.viewbinding.nonreflection.inflate

class ChannelTitleItemView : RelativeLayout {

    private val binding: ItemChannelTitleBinding = inflate(ItemChannelTitleBinding::inflate)

    constructor(context: Context) : super(context)

    fun setData(item: Channel?) {
        item?.let {
            binding.tvTitle.text = it.name
        }
    }
}
