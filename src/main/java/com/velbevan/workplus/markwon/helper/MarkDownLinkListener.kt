package com.velbevan.workplus.markwon.helper

/** Told the link tapped in a Markdown text. */
interface MarkDownLinkListener {
    fun openUrl(link: String)
}
