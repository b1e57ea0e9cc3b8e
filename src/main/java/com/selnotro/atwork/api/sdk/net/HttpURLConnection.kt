/*
 * Extensions on HttpURLConnection that copy header maps onto a connection and merge several Cookie
 * values into one header. They also follow a single 301, 302 or 303 redirect by opening a new
 * connection to the Location URL. That new connection carries over the response's Set-Cookie
 * values and the caller's headers.
 */
package com.selnotro.atwork.api.sdk.net

import java.net.HttpURLConnection

fun HttpURLConnection.addRequestProperties(requestProperties: Map<String, List<String>>?) {

    requestProperties?.forEach { entry ->
        entry.value.forEach { value ->
            addRequestProperty(entry.key, value)
        }
    }

}

fun HttpURLConnection.proceedRequestProperties() {
    // Replaces the separate Cookie entries, such as those added one by one by
    // addRequestProperties, with one "; "-joined header.
    this.requestProperties?.get("Cookie")?.let { cookies ->
        setRequestProperty("Cookie", cookies.joinMultiCookies())
    }
}

fun HttpURLConnection.proceedSetCookie(cookies: List<String>?) {
    cookies?.takeIf { it.isNotEmpty() }?.let {
        setRequestProperty("Cookie", it.joinMultiCookies())
    }
}

fun HttpURLConnection.handleCheckRedirect(requestProperties: Map<String, List<String>>?): HttpURLConnection {

    if (responseCode in arrayOf(
            HttpURLConnection.HTTP_MOVED_PERM,
            HttpURLConnection.HTTP_MOVED_TEMP,
            HttpURLConnection.HTTP_SEE_OTHER)) {

        val location: String = getHeaderField("Location")
        val setCookie = headerFields["Set-Cookie"]

        // The order matters: Set-Cookie values are set first, then the caller's headers are added,
        // and finally every Cookie entry is merged into one header.
        return HttpUrlConnectionUtil.getInstance().handleUrlConnection(location).apply {
            proceedSetCookie(setCookie)
            addRequestProperties(requestProperties)
            proceedRequestProperties()
        }
    }

    return this
}

/**
 * 重定向情况下, 拼接cookie
 */
private fun List<String>.joinMultiCookies() = joinToString("; ")
