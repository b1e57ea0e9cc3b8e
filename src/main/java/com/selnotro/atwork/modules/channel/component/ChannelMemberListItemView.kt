/*
 * Renders a channel member row from one member: display name, round avatar, an optional selection
 * icon and an owner badge. It does nothing for a null member. Unlike the common member view, it
 * prefers the nickname and never disables the selection icon.
 */
package com.selnotro.atwork.modules.channel.component

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.velbevan.workplus.resources.skin.R.mipmap
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.databinding.ItemChannelMemberBinding
import com.selnotro.atwork.utils.ImageCacheHelper
import com.velbevan.ktx.viewbinding.nonreflection.inflate

class ChannelMemberListItemView : RelativeLayout {

    private val binding: ItemChannelMemberBinding = inflate(ItemChannelMemberBinding::inflate)

    constructor(context: Context) : super(context)

    fun setData(item: ChannelListMember?,selectMode: Boolean) {
        item?.apply {
            // A null or empty nickName falls back to name, so "" shows the name rather than a
            // blank label.
            binding.tvName.text = nickName.takeUnless { it.isNullOrEmpty() } ?: name

            ImageCacheHelper.displayImageByMediaId(avatar,binding.ivAvatar,
                ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(mipmap.w6s_skin_img_icon_user_default, -1))

            binding.ivSelect.visibility = if (selectMode) View.VISIBLE else View.GONE

            // The icon image changes only in select mode. While hidden, it keeps whatever image it
            // had before.
            if (selectMode) {
                if (select) {
                    binding.ivSelect.setImageResource(mipmap.w6s_skin_img_icon_selected)
                } else {
                    binding.ivSelect.setImageResource(mipmap.w6s_skin_img_icon_unselected)
                }
            }



            // The match ignores case, so "OWNER" also shows the creator label. A null role shows
            // none.
            if (role.equals("owner",ignoreCase = true)){
                binding.tvUserRole.visibility = View.VISIBLE
                binding.tvUserRole.text = context.resources.getString(R.string.creator)
            } else {
                binding.tvUserRole.visibility = View.GONE
            }
        }
    }

}
