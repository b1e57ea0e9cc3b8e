/*
 * Adapts an ExposeWebViewProvider to IWebViewProvider, passing user agent, message text, resource
 * loading, routing and the context-menu flag straight through.
 */
package com.velbevan.w6s.email

import android.content.Context
import android.net.Uri

import com.dasunsy.IWebView
import com.velbevan.w6s.email.api.ExposeWebViewProvider
import com.melletix.k9.view.spi.webview.IWebViewProvider

class ProxyWebViewProvider(
    private val exposeWebViewProvider: ExposeWebViewProvider
) : IWebViewProvider {

    override fun settingsUserAgent(originalUserAgent: String?): String? {
        return exposeWebViewProvider.settingsUserAgent(originalUserAgent)
    }

    override fun loadMessageText(originalMessageText: String?): String? {
        return exposeWebViewProvider.loadMessageText(originalMessageText)
    }

    override fun onLoadResource(
        view: com.dasunsy.IWebView,
        url: String
    ): Boolean {
        // A new WebViewWrapper is created around the raw IWebView on every call before it is
        // handed on.
        val webView = WebViewWrapper(view)
        return exposeWebViewProvider.onLoadResource(webView, url)
    }

    override fun route(context: Context, uri: Uri) {
        exposeWebViewProvider.route(context, uri)
    }

    /**
     * Maps the interface getter onto the wrapped provider's muteOnCreateContextMenu property,
     * which is read fresh at each call.
     */
    override fun getMuteOnCreateContextMenu(): Boolean {
        return exposeWebViewProvider.muteOnCreateContextMenu
    }

}
