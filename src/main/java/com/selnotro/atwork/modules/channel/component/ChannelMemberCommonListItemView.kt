/*
 * Renders a channel member row with a selection icon whose look and enabled state depend on the
 * member's select flag and on a function type string. setData first shows the normal selected or
 * unselected icon and re-enables it. The type may then override that: under "ADMIN_FUNC" admins
 * are locked, and under "BAN_FUNC" members still muted are locked. A null member leaves the row
 * unchanged.
 */
package com.selnotro.atwork.modules.channel.component

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.velbevan.workplus.resources.skin.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.databinding.ItemChannelMemberBinding
import com.selnotro.atwork.utils.ImageCacheHelper
import com.velbevan.ktx.viewbinding.nonreflection.inflate

class ChannelMemberCommonListItemView : RelativeLayout {

    private val binding: ItemChannelMemberBinding = inflate(ItemChannelMemberBinding::inflate)

    constructor(context: Context) : super(context)

    fun setData(item: ChannelListMember?,type: String,selectMode: Boolean) {
        item?.apply {
            binding.tvName.text = name

            if (selectMode) {
                binding.ivSelect.visibility = View.VISIBLE
            } else {
                binding.ivSelect.visibility = View.GONE
            }

            ImageCacheHelper.displayImageByMediaId(avatar,binding.ivAvatar,
                ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(R.mipmap.w6s_skin_img_icon_user_default, -1))

            if (select) {
                binding.ivSelect.setImageResource(R.mipmap.w6s_skin_img_icon_selected)

            } else {
                binding.ivSelect.setImageResource(R.mipmap.w6s_skin_img_icon_unselected)

            }
            // Re-enabling before the type check stops a lock from an earlier call from lingering.
            // Only the branches below disable the icon, and any other type string skips them.
            binding.ivSelect.isEnabled = true


            when (type){
                "ADMIN_FUNC" -> {
                    // Exact, case-sensitive match on "admin".
                    if (role == "admin") {
                        binding.ivSelect.setImageResource(R.mipmap.w6s_skin_img_icon_selected_disable)
                        binding.ivSelect.isEnabled = false
                    }
                }

                "BAN_FUNC" -> {
                    // muteUntil is compared with the current epoch millis. A mute ending in the
                    // future, such as now + 60000, locks selection, while a past or null value
                    // leaves the member selectable.
                    if (muteUntil != null && muteUntil!! > System.currentTimeMillis() ){
                        binding.ivSelect.setImageResource(R.mipmap.w6s_skin_img_icon_selected_disable)
                        binding.ivSelect.isEnabled = false
                    }
                }
            }

        }
    }

}
