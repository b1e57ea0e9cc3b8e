package com.selnotro.atwork.modules.main.model

/** The screen an entry was tapped on. */
enum class MainParentLayout {
    /** The chat list of the main screen. */
    IN_CHAT_LIST_W6S,

    /** The chat list of a federation. */
    IN_CHAT_LIST_FEDERATION,

    /** The contacts. */
    IN_CONTACT_LIST,
}
