package com.velbevan.workplus.markwon.helper

/** Hears a click on a link in rendered Markdown. */
interface MarkDownLinkListener {
    fun openUrl(link: String)
}
