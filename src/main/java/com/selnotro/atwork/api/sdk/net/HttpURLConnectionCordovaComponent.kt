package com.selnotro.atwork.api.sdk.net

import com.selnotro.atwork.api.sdk.auth.DomainAuth
import com.selnotro.atwork.api.sdk.net.model.NetRequestParams
import com.selnotro.atwork.infrastructure.shared.LoginUserStore
import com.w6s.ctxApp
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.HttpURLConnection

/**
 * The HTTP requests web pages make through the network plug-in: any method, the page's headers
 * and data, and the answer handed back whole (status, headers, body as text, or as bytes when it
 * is not text). Blocks: call it off the main thread.
 */
object HttpURLConnectionCordovaComponent {

    @JvmStatic
    fun requestFromCordova(params: NetRequestParams): HttpResult? {
        if (params.needAuth) {
            params.url = DomainAuth.assembleUrlWithAuthQueryParams(params.url, LoginUserStore.getAccessToken(ctxApp) ?: "")
        }
        if (params.noNeedBody()) {
            // GET and DELETE carry the data as query parameters
            params.reAssembleUrl()
        }

        val httpResult = HttpResult()
        var connection: HttpURLConnection? = null
        try {
            val opened = HttpUrlConnectionUtil.getInstance().handleUrlConnection(params.url)
            connection = opened
            opened.requestMethod = params.method.uppercase()
            opened.connectTimeout = params.timeout
            opened.readTimeout = params.timeout
            params.headersMap.forEach { (name, value) -> opened.setRequestProperty(name, value) }
            opened.addRequestProperties(params.additionalHeader)
            opened.proceedRequestProperties()

            if (params.needBody()) {
                val bytes = bodyOf(params.rawData).toByteArray(Charsets.UTF_8)
                if (params.noContentType()) {
                    opened.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                }
                opened.doOutput = true
                opened.setFixedLengthStreamingMode(bytes.size)
                DataOutputStream(opened.outputStream).use { it.write(bytes) }
            }

            val answered = opened.handleCheckRedirect(params.additionalHeader)
            connection = answered

            val code = answered.responseCode
            httpResult.httpStatusCode = code
            httpResult.header = answered.headerFields.filterKeys { it != null }
            httpResult.status = if (code in 200..299) HttpResult.STATUS_SUCCESS else HttpResult.STATUS_FAIL

            val stream = (if (code < 400) answered.inputStream else answered.errorStream)
            if (stream != null) {
                val out = ByteArrayOutputStream()
                stream.use { it.copyTo(out) }
                if (isText(answered.contentType)) {
                    httpResult.result = String(out.toByteArray(), Charsets.UTF_8)
                } else {
                    httpResult.byteResult = out.toByteArray()
                }
            }
        } catch (e: Exception) {
            httpResult.exception(e.toString())
        } finally {
            connection?.disconnect()
        }
        return httpResult
    }

    /** The page's data as sent: JSON objects and arrays as JSON, anything else as its text. */
    private fun bodyOf(data: Any?): String = when (data) {
        null, JSONObject.NULL -> ""
        is JSONObject, is JSONArray -> data.toString()
        else -> data.toString()
    }

    /** Bodies without a content type, and text, JSON, XML and form bodies, are read as text. */
    private fun isText(contentType: String?): Boolean {
        if (contentType.isNullOrEmpty()) return true
        val type = contentType.lowercase()
        return type.startsWith("text/") || type.contains("json") || type.contains("xml")
                || type.contains("javascript") || type.contains("x-www-form-urlencoded")
    }
}
