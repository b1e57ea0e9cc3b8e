/*
 * Holds a BasicHistoryItemView as one row of the message history list, keeping it typed for
 * binding.
 */
package com.selnotro.atwork.modules.chat.adapter

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.history.BasicHistoryItemView

class MessageHistoryItemViewHolder(val messageItemView: BasicHistoryItemView) : BaseViewHolder(messageItemView)
