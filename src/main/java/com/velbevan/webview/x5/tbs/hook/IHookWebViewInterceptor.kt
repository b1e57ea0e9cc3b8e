/*
 * Defines the hook points a WebView interceptor handles: loading a URL with optional headers,
 * intercepting resource requests and overriding navigation.
 */
package com.velbevan.webview.x5.tbs.hook

import com.velbevan.webview.x5.tbs.webview.IWebResourceRequest
import com.velbevan.webview.x5.tbs.webview.IWebResourceResponse
import com.velbevan.webview.x5.tbs.webview.IWebView

interface IHookWebViewInterceptor {

    /**
     * Forwards with null headers, so implementers only need to write the three-argument version.
     */
    fun loadUrl(
        view: IWebView,
        url: String
    ): Boolean {
        return loadUrl(view, url, null)
    }

    fun loadUrl(
        view: IWebView,
        url: String,
        header: MutableMap<String, String>?
    ): Boolean

    fun shouldInterceptRequest(view: IWebView, request: IWebResourceRequest): IWebResourceResponse?

    fun shouldOverrideUrlLoading(view: IWebView, request: IWebResourceRequest): Boolean

}
