package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.TextView

/** A system notice row: the text it shows. */
interface ISystemChaatView : IChatView {
    fun contentView(): TextView
}
