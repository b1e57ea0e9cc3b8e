package com.w6s

/** The groups the favourites list can be searched by. */
enum class FavoriteType {
    TEXT, IMAGE, VIDEO, VOICE, FILE, LINK, CHAT_RECODE, OTHER
}
