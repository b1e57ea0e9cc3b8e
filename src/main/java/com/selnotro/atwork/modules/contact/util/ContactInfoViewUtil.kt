package com.selnotro.atwork.modules.contact.util

import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult
import com.selnotro.atwork.utils.AvatarHelper

/** How a contact shows in a list row. */
object ContactInfoViewUtil {

    /**
     * Puts the contact's name in titleView and, when doLoad, its avatar in avatarView (updateIcon:
     * the avatar is loaded again even when the view shows one already).
     */
    @JvmStatic
    fun handleSetDisplayShowItemContactInfo(avatarView: ImageView?, titleView: TextView?, item: ShowListItem, updateIcon: Boolean, doLoad: Boolean) {
        titleView?.text = item.title
        if (avatarView != null && doLoad && (updateIcon || avatarView.drawable == null)) {
            AvatarHelper.setUserInfoAvatar(item, avatarView)
        }
    }

    /**
     * An organisation may be picked as a scope unless it lies inside one picked already, or holds
     * one (its node path names its ancestors).
     */
    @JvmStatic
    fun canEmployeeTreeOrgSelect(organization: OrganizationResult, selected: List<ShowListItem>): Boolean =
        selected.filterIsInstance<OrganizationResult>().none { picked ->
            picked.id != organization.id && (organization.path.contains(picked.id) || picked.path.contains(organization.id))
        }
}
