package com.selnotro.atwork.modules.conversationTab.model

/** A row of the conversation tab list: a title, an app, or a document. */
enum class ConversationTabItemType {
    TITLE,
    APP,
    DOC
}
