package com.velbevan.w6s.email.api

/**
 * The message body's web view, as the host app may drive it.
 */
interface ExposeWebView {
    fun loadUrl(url: String)
}
