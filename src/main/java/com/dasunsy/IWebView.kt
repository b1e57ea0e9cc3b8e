package com.dasunsy

/**
 * The web view that shows a message body.
 */
interface IWebView {
    fun loadUrl(url: String)
}
