/*
 * Renders one row of a message-reaction list: the reacting person's name, avatar and a marker
 * shown only for the signed-in user. Name and avatar come from the locally stored user record when
 * one exists, otherwise from the values carried on the reaction client.
 */
package com.selnotro.atwork.modules.chat.component.bottomsheet

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemReactionMessageClientBinding
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.utils.AvatarHelper
import com.w6s.ctxApp

class ReactionMessageClientItemView(ctx: Context) : RelativeLayout(ctx) {

    val binding: ItemReactionMessageClientBinding = inflate(ItemReactionMessageClientBinding::inflate)

    /**
     * A null client returns without touching any view, so the row keeps whatever it showed before.
     */
    fun setReactionMessageClient(client: ReactionMessageClient?) {
        if (null != client) {
            val user = UserManager.getInstance().queryLocalUser(client.userId)
            // The marker is visible only when the client's userId equals the logged-in user id
            // read through the app context.
            binding.tvYou.visibility = if (client.userId == LoginUserInfo.getInstance().getLoginUserId(ctxApp)) View.VISIBLE else View.GONE
            if (null != user) {
                binding.tvClientName.text = user.showName
                AvatarHelper.setUserAvatarByAvaId(user.avatar, binding.ivClientAvatar, true, true)
            } else {
                binding.tvClientName.text = client.myName
                AvatarHelper.setUserAvatarByAvaId(client.avatar, binding.ivClientAvatar, true, true)
            }
        }
    }
}
