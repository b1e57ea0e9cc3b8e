package com.selnotro.atwork.modules.bing.listener

/** The "more" button of a bing in the list was tapped. */
interface OnBingItemMoreClickListener {
    fun onItemMoreClick(bingId: String)
}
