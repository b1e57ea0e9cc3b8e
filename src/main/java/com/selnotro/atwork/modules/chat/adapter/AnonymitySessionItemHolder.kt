/*
 * Holds a session row whose root view is a SessionItemView.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.SessionItemView

class AnonymitySessionItemHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Throws ClassCastException if the root view is any other type.
     */
    val sessionItemView: SessionItemView = itemView as SessionItemView

}
