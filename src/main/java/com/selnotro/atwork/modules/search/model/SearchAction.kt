package com.selnotro.atwork.modules.search.model

/** What tapping a search result does: open it, or hand it back to the screen that searched. */
enum class SearchAction {
    DEFAULT,
    SELECT
}
