/*
 * Holds a SessionItemView as a list row, keeping it typed for the adapter that binds it.
 */
package com.selnotro.atwork.modules.chat.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.SessionItemView

class SessionItemHolder(val sessionItemView: SessionItemView) : BaseViewHolder(sessionItemView)
