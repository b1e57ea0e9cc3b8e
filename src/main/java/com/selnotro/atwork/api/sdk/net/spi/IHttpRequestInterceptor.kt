package com.selnotro.atwork.api.sdk.net.spi

/**
 * Lets a module rewrite the URL of each request and add headers to it before it is sent.
 */
interface IHttpRequestInterceptor {

    fun requestUrl(originalUrl: String): String

    fun requestHeader(originalUrl: String, header: MutableMap<String, String>?): MutableMap<String, MutableList<String>>?
}
