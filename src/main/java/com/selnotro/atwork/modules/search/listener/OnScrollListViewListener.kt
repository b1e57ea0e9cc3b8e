package com.selnotro.atwork.modules.search.listener

/** Hears a touch on a search result list, e.g. to hide the keyboard while the user scrolls. */
fun interface OnScrollListViewListener {
    fun onScroll()
}
