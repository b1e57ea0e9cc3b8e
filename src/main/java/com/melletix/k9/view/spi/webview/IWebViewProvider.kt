/*
 * Lets the host app adjust the message web view: its user agent, the message text, resource loads,
 * link routing and the context menu.
 */
package com.melletix.k9.view.spi.webview

import android.content.Context
import android.net.Uri
import com.dasunsy.IWebView

interface IWebViewProvider {
    fun settingsUserAgent(originalUserAgent: String?): String?

    fun loadMessageText(originalMessageText: String?): String?

    fun onLoadResource(view: IWebView, url: String): Boolean

    fun route(context: Context, uri: Uri)

    fun getMuteOnCreateContextMenu(): Boolean
}
