package com.velbevan.w6s.email

import com.dasunsy.IWebView
import com.velbevan.w6s.email.api.ExposeWebView

/**
 * The mail module's web view as the host app's ExposeWebView.
 */
class WebViewWrapper(private val webView: IWebView) : ExposeWebView {
    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }
}
