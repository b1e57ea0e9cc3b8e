package com.selnotro.atwork.modules.chat.component.chat.definition

import com.selnotro.atwork.modules.chat.component.chat.BotChatView

/** A chat item with the action buttons a bot or app put on its message. */
interface IBotChatView : IChatView {
    fun vBotChatView(): BotChatView?
}
