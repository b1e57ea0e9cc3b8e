package com.selnotro.atwork.modules.chat.component.chat.definition

import android.view.View
import android.widget.TextView

/** A chat item with the discussion todo bar under its message. */
interface ITodoChatView : IChatView {
    fun vTodoLayout(): View

    fun tvTodo(): TextView

    fun tvTodoAnalyse(): View
}
