package com.selnotro.atwork.api.sdk.net

import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL

/**
 * Opens the connections that the app's HTTP clients use.
 */
class HttpUrlConnectionUtil private constructor() {

    /**
     * A connection to [url] with the app's timeouts, no caches, and redirects left to the caller
     * (see handleCheckRedirect).
     */
    fun handleUrlConnection(url: String): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = CONNECT_TIMEOUT
        connection.readTimeout = READ_TIMEOUT
        connection.useCaches = false
        connection.instanceFollowRedirects = false
        connection.doInput = true
        return connection
    }

    /** The query of a URL as it is signed, and the URL it belongs to. */
    class TkTypeResult(val newUrl: String, val newQuery: String)

    companion object {
        const val CONNECT_TIMEOUT = 15 * 1000
        const val READ_TIMEOUT = 30 * 1000

        private val instance = HttpUrlConnectionUtil()

        @JvmStatic
        fun getInstance(): HttpUrlConnectionUtil = instance

        /**
         * The query of [url], decoded when [decoded] is true, else as written. Null when the URL
         * has no query.
         */
        @JvmStatic
        fun handleTkType(url: String, decoded: Boolean): TkTypeResult? {
            val uri = Uri.parse(url)
            val query = (if (decoded) uri.query else uri.encodedQuery) ?: return null
            return TkTypeResult(url, query)
        }
    }
}
