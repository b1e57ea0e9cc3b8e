package com.selnotro.atwork.modules.main.model

/** The places on the main screen that show entry rows, with how many entries each holds. */
enum class MainFlowLayout(private val maxItems: Int) {
    /** The row above the chat list. */
    ABOVE_CHAT_LIST(4),

    /** The search bar of the chat list. */
    SEARCH_BAR(1),

    /** The chat list's title bar. */
    IN_TITLE_BAR_W6S(4),

    /** The title bar of a federation's chat list. */
    IN_TITLE_BAR_FEDERATION(2),

    /** The "more" pop-up of the chat list. */
    IN_CHAT_LIST_POPUP_MORE(Int.MAX_VALUE),

    /** The "more" pop-up of the contacts. */
    IN_CONTACT_LIST_POPUP_MORE(Int.MAX_VALUE);

    fun itemCount(): Int = maxItems
}
