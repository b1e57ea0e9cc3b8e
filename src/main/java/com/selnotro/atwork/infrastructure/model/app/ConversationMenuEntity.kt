package com.selnotro.atwork.infrastructure.model.app

/** An item of the menu shown over selected chat text: a plain action, or an app widget. */
class ConversationMenuEntity(
    var content: String? = null,
    var widget: Widget? = null,
)
