package com.selnotro.atwork.modules.contact.component

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** A contact row: avatar, name and a line of information (e.g. the department). */
class ContactListItemView(context: Context) : LinearLayout(context) {

    val avatarView = ImageView(context)
    val titleView = TextView(context)
    val infoView: TextView? = TextView(context)

    init {
        orientation = HORIZONTAL
        addView(avatarView, LayoutParams(96, 96))
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(titleView)
            addView(infoView)
        })
    }
}
