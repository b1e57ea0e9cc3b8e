package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** The chat session's message list, on which messages are selected by scrolling (MessageScrollSelectHelper). */
class InterceptRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs)
