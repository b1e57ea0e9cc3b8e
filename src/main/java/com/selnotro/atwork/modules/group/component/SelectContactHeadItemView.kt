/*
 * A vertical layout built in code: a 96 by 96 avatar above a name line. refreshView fills both
 * from one contact.
 */
package com.selnotro.atwork.modules.group.component

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.utils.AvatarHelper

/** One picked contact in the strip of picked contacts: its avatar over its name. */
class SelectContactHeadItemView(context: Context) : LinearLayout(context) {

    private val avatarView = ImageView(context)
    private val nameView = TextView(context)

    init {
        orientation = VERTICAL
        // Plain pixel sizes, not density-scaled.
        addView(avatarView, LayoutParams(96, 96))
        addView(nameView)
    }

    fun refreshView(contact: ShowListItem?) {
        // A null contact shows an empty name, and the avatar helper is still called with null.
        nameView.text = contact?.title ?: ""
        AvatarHelper.setUserInfoAvatar(contact, avatarView)
    }
}
