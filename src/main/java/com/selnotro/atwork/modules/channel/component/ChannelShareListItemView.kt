/*
 * Renders one share-link row from a non-null result: its name, its link text and a line saying how
 * long the link stays valid.
 */
package com.selnotro.atwork.modules.channel.component

import android.content.Context
import android.widget.RelativeLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareLinkResult
import com.selnotro.atwork.databinding.ItemChannelShareLinkBinding
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.prirator.utli.getDocCreateDateViewTime
import com.velbevan.ktx.viewbinding.nonreflection.inflate

class ChannelShareListItemView: RelativeLayout {


    private val binding: ItemChannelShareLinkBinding = inflate(ItemChannelShareLinkBinding::inflate)

    constructor(context: Context) : super(context)


    fun setData(item: ChannelShareLinkResult){

        binding.tvTitle.text = item.name
        binding.tvLink.text = item.link
        // Joins the localized label and the formatted expireTime with a colon. The date is
        // formatted by the getDocCreateDateViewTime extension, using the pattern from
        // TimeUtil.getTimeFormat8.
        binding.tvValidDate.text = "${context.resources.getString(R.string.common_valid_duration)}:${item.expireTime.getDocCreateDateViewTime(TimeUtil.getTimeFormat8(context))}"


    }
}
