package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.velbevan.workplus.resources.skin.R.mipmap
import com.selnotro.atwork.databinding.ItemDiscussionMemberContactBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.utils.ImageCacheHelper
import com.velbevan.ktx.viewbinding.nonreflection.inflate

/**
 * A cell of a group's (or channel's) member grid: a member's avatar and name, with a remove
 * button in remove mode; or a local add / remove tile.
 */
class DiscussionMemberContactItemView(context: Context) : RelativeLayout(context) {

    val binding: ItemDiscussionMemberContactBinding = inflate(ItemDiscussionMemberContactBinding::inflate)

    /** Shows a local tile (add or remove); iconRes is the tile's icon-font glyph name. */
    fun refreshLocal(@DrawableRes imageRes: Int, @StringRes iconRes: Int, padding: Int) {
        binding.ivAvatar.setImageResource(imageRes)
        binding.ivAvatar.setPadding(padding, padding, padding, padding)
        binding.ivAvatar.contentDescription = context.getString(iconRes)
        binding.tvName.text = ""
        binding.ivRemoveMember.visibility = View.GONE
    }

    /** Shows a member; the remove button only in remove mode. */
    fun refreshView(contact: ShowListItem, removeMode: Boolean) {
        binding.ivAvatar.setPadding(0, 0, 0, 0)
        binding.tvName.text = contact.title
        ImageCacheHelper.displayImageByMediaId(contact.avatar, binding.ivAvatar,
            ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(mipmap.w6s_skin_img_icon_user_default, -1))
        binding.ivRemoveMember.visibility = if (removeMode) View.VISIBLE else View.GONE
    }
}
