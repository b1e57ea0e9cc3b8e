/*
 * Renders one channel row. setData writes the channel's name and round avatar into the inflated
 * binding, then dims both to half opacity when the user has not joined. A null channel leaves the
 * row as it was, including the alpha set by any earlier call.
 */
package com.selnotro.atwork.modules.channel.component

import android.content.Context
import android.widget.RelativeLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.databinding.ItemChannelBinding
import com.selnotro.atwork.utils.ImageCacheHelper
import com.velbevan.ktx.viewbinding.nonreflection.inflate

class ChannelListItemView : RelativeLayout {

    private val binding: ItemChannelBinding = inflate(ItemChannelBinding::inflate)

    constructor(context: Context) : super(context)

    fun setData(item: Channel?,hadJoined: Boolean){
        item?.apply {
            binding.tvName.text = name

            ImageCacheHelper.displayImageByMediaId(channelAvatar,binding.ivAvatar,ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(R.mipmap.icon_channel_default, -1))


            // Both branches set alpha, so each call overwrites the dim state left by the previous
            // one on the same view.
            if (hadJoined) {
                binding.ivAvatar.alpha = 1f
                binding.tvName.alpha = 1f

            } else {
                binding.ivAvatar.alpha = 0.5f
                binding.tvName.alpha = 0.5f
            }
        }


    }
}
