/*
 * Runs a request through each interceptor in the map and combines their answers. URLs go through
 * the interceptors one after another. Header maps are merged into one map, and the method returns
 * null when no interceptor adds anything.
 */
package com.selnotro.atwork.api.sdk.net.spi

object HookHttpRequestHandler: IHttpRequestInterceptor {

    private var httpRequestInterceptorMap = HashMap<String, IHttpRequestInterceptor>()


    override fun requestUrl(originalUrl: String): String {
        var url = originalUrl
        // Each interceptor gets the URL returned by the one before it, so the order is HashMap
        // iteration order, which is not defined.
        httpRequestInterceptorMap.values.forEach {
            url = it.requestUrl(url)
        }
        return url
    }

    override fun requestHeader(originalUrl: String, header: MutableMap<String, String>?): MutableMap<String, MutableList<String>>? {
        var resultMap: HashMap<String, MutableList<String>>? = null
        httpRequestInterceptorMap.values.forEach {
            var headerMap = it.requestHeader(originalUrl, header)

            // An empty map is treated as null so that it does not create resultMap.
            headerMap = if(null != headerMap && headerMap.isEmpty()) {
                null
            } else {
                headerMap
            }

            headerMap?.run {
                if (null == resultMap) {
                    resultMap = HashMap<String, MutableList<String>>()
                }

                // putAll replaces the whole list for a key that an earlier interceptor already
                // set; it does not append to it.
                resultMap?.let { it.putAll(this) }

            }
        }
        return resultMap
    }
}
