package com.velbevan.w6s.email.api

import android.content.Context
import android.net.Uri

/**
 * The host app's hooks into the web view that shows a message body.
 */
interface ExposeWebViewProvider {
    val muteOnCreateContextMenu: Boolean

    fun settingsUserAgent(originalUserAgent: String?): String?

    fun loadMessageText(originalMessageText: String?): String?

    /**
     * True when the host took the resource (the web view then doesn't load it).
     */
    fun onLoadResource(webView: ExposeWebView, url: String): Boolean

    fun route(context: Context, uri: Uri)
}
