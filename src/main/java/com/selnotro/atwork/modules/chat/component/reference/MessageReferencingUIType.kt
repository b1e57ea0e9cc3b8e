package com.selnotro.atwork.modules.chat.component.reference

/** How a quoted message is shown, one view type each (see getMessageReferencingUIType). */
enum class MessageReferencingUIType {
    TEXT,
    VOICE,
    FILE,
    MICRO_VIDEO,
    MULTIPART,
    STICKER,
    BUSINESS_CARD,
    SHARE_LINK,
    LOCATION,
    GIF,
    IMAGE,
    RICH_TEXT,
    CHANNEL_CARD
}
