package com.velbevan.webview

import android.view.View

/**
 * Cookies of the web core behind a web view: X5's cookie store for an X5 web view, the system's
 * for any other.
 */
object WebkitSdkUtil {

    @JvmStatic
    fun getCookies(webView: View?, url: String): String? {
        return if (webView is com.tencent.smtt.sdk.WebView) {
            com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(url)
        } else {
            android.webkit.CookieManager.getInstance().getCookie(url)
        }
    }

    @JvmStatic
    fun setCookies(webView: View?, url: String, cookie: String) {
        if (webView is com.tencent.smtt.sdk.WebView) {
            com.tencent.smtt.sdk.CookieManager.getInstance().setCookie(url, cookie)
        } else {
            android.webkit.CookieManager.getInstance().setCookie(url, cookie)
        }
    }
}
