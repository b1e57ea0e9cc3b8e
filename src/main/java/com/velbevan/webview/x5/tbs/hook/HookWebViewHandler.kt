/*
 * Dispatches WebView hook calls to each interceptor stored in a string-keyed map, and acts as a
 * single interceptor itself. For loadUrl and shouldOverrideUrlLoading, the first interceptor that
 * returns true stops the loop, and that result is returned.
 */
package com.velbevan.webview.x5.tbs.hook

import com.velbevan.webview.x5.tbs.webview.IWebResourceRequest
import com.velbevan.webview.x5.tbs.webview.IWebResourceResponse
import com.velbevan.webview.x5.tbs.webview.IWebView

object HookWebViewHandler : IHookWebViewInterceptor {

    /**
     * HashMap has no fixed iteration order, so which interceptor is asked first does not follow
     * key or insertion order.
     */
    private val hookWebViewInterceptorMap = HashMap<String, IHookWebViewInterceptor>()

    val injectedJsFiles: MutableSet<String> = HashSet()

    override fun loadUrl(
        view: IWebView,
        url: String,
        header: MutableMap<String, String>?
    ): Boolean {
        hookWebViewInterceptorMap.asIterable().forEach {
            val interceptor = it.value
            if (interceptor.loadUrl(view, url, header)) {
                return true
            }
        }
        return false
    }

    override fun shouldInterceptRequest(view: IWebView, request: IWebResourceRequest): IWebResourceResponse? {
        // Each interceptor is called in turn; whatever response it returns is not kept, and this
        // method returns null.
        hookWebViewInterceptorMap.asIterable().forEach {
            val ele = it.value
            ele.shouldInterceptRequest(view, request)
        }
        return null
    }

    override fun shouldOverrideUrlLoading(view: IWebView, request: IWebResourceRequest): Boolean {
        hookWebViewInterceptorMap.asIterable().forEach {
            val ele = it.value
            if (ele.shouldOverrideUrlLoading(view, request)) {
                return true
            }
        }
        return false
    }
}
