/*
 * Renders one chosen contact as an avatar, a name and a remove control. showContactData picks the
 * avatar by contact type and initialization status, then sets the name, then wires the remove
 * control to the listener passed in. Each call fully re-binds the row.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.module.contact.inter.OnSelectedContactRemoveListener
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ComponentCheckSelectContactItemBinding
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.utils.AvatarHelper
import com.selnotro.atwork.utils.ImageCacheHelper

class CheckSelectedContactItemView: RelativeLayout {

    private val binding = inflate(ComponentCheckSelectContactItemBinding::inflate)

    fun showContactData(contact: ShowListItem, listener: OnSelectedContactRemoveListener?) {
        val isUser = contact is User

        // Users and employees whose status is not yet initialized get a fully gray avatar, because
        // a saturation of 0 removes all colour. Other contact types skip this branch even when
        // their status fails the check.
        if ((isUser || contact is Employee) && !User.isInitialized(contact.status)) {
            val matrix = ColorMatrix()
            matrix.setSaturation(0f)

            val grayColorFilter = ColorMatrixColorFilter(matrix)
            binding.ivContactAvatar.colorFilter = grayColorFilter

            //设置默认头像
            ImageCacheHelper.setImageResource(binding.ivContactAvatar, com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_user_not_initialized)
        } else {
            // A recycled row may still carry the gray filter of a not yet initialized contact.
            binding.ivContactAvatar.colorFilter = null

            // Prefers the avatar id when there is one, and otherwise loads the avatar by user id
            // and domain id.
            if (!StringUtils.isEmpty(contact.avatar)) {
                AvatarHelper.setUserAvatarByAvaId(contact.avatar, binding.ivContactAvatar, true, true)
            } else {
                AvatarHelper.setUserAvatarById(binding.ivContactAvatar, contact.id, contact.domainId, true, true)
            }

            // A session then overwrites the avatar chosen just above with its own.
            if (contact is Session) {
                AvatarHelper.setSessionAvatarById(binding.ivContactAvatar, contact, true, true)
            }
        }

        binding.tvContactName.text = contact.title

        // Runs after the title is set, so a file-transfer user ends up with the fixed icon and
        // label instead of its own avatar and title.
        if (contact is User) {
            if (contact.mFileTransfer) {
                ImageCacheHelper.setImageResource(binding.ivContactAvatar, com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_chat_file_transfer)
                binding.tvContactName?.setText(R.string.file_transfer)
            }
        }

        binding.tvRemove.apply {
            this.visibility = if(listener == null) View.GONE else View.VISIBLE
            this.setOnClickListener {
                listener?.onRemove(contact)
            }
        }


    }

    constructor(context: Context) : super(context)



}
