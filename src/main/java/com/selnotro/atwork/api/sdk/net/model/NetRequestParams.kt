/*
 * Gson-mapped request description that turns its JSON data and header objects into maps. It
 * answers the HTTP method and Content-Type questions a sender needs, and reAssembleUrl folds
 * dataMap into the URL through UrlHandleHelper.addParams.
 */
package com.selnotro.atwork.api.sdk.net.model

import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper
import com.selnotro.atwork.infrastructure.utils.extension.mapMap
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class NetRequestParams(
    @SerializedName("url")          var url: String = "",
    @SerializedName("data")         val rawData: Any?,
    @SerializedName("header")       private val rawHeader: JSONObject?,

    var additionalHeader: HashMap<String, List<String>>? = null,
    @SerializedName("timeout")      private var _timeout: Int?,
    @SerializedName("method")       val method: String = "GET",
    @SerializedName("consider_set_cookie")         val considerSetCookie: Boolean = false,
) {

    /**
     * Only a JSONObject payload becomes a map; rawData of any other type, or null, yields an empty
     * map.
     */
    val dataMap: Map<String, Any?> = rawData.let { it as? JSONObject }?.mapMap() ?: hashMapOf()

    /**
     * Header entries with null values are dropped, and the remaining values are converted to
     * strings.
     */
    val headersMap: MutableMap<String, String> = rawHeader?.mapMap()?.filterNot { it.value == null }?.mapValues {
        it.value.toString()
    }?.toMutableMap() ?: hashMapOf()

    var needAuth = true

    var requestId: String? = null
    /**
     * Falls back to 30000 when no timeout was given.
     */
    val timeout: Int
        get() = _timeout ?: 30000

    fun reAssembleUrl() {
        url = UrlHandleHelper.addParams(url, dataMap)
    }

    fun needBody():Boolean {
        return noNeedBody().not()
    }

    fun noNeedBody(): Boolean {
        if ("GET".equals(method, true)) {
            return true
        }

        if ("DELETE".equals(method, true)) {
            return true
        }

        return false
    }

    fun noContentType(): Boolean {
        val headerKeys = headersMap.keys + (additionalHeader?.keys ?: setOf<String>())

        if (headerKeys.isEmpty()) {
            return true
        }

        // A key counts when it is contained, ignoring case, in "Content-Type", so "content-type"
        // matches.
        return headerKeys.none { "Content-Type".contains(it, true) }
    }
}
