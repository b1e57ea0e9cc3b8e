package com.selnotro.atwork.modules.emblem.model

/** Where an emblem or emblem portrait is shown, which decides how it is drawn. */
enum class EmblemShowerSource {
    Normal,
    Chat
}
