/*
 * Every request goes through execute. It opens a connection via HttpUrlConnectionUtil, applies the
 * headers and any hook-supplied headers, writes the body if there is one, and runs the redirect
 * check. It then fills an HttpResult with the status code, headers and body text. The public
 * methods differ only in method, body type and whether the result then passes through
 * DeviceSecretAuthRetrieveHandler, which only the getHttp overloads and the five-argument postHttp
 * do. Failures are caught into the result, so callers branch on isNetSuccess, isNetFail and
 * isNetError.
 */
package com.selnotro.atwork.api.sdk.net

import com.selnotro.atwork.api.sdk.net.spi.HookHttpRequestHandler
import com.selnotro.atwork.api.sdk.util.DeviceSecretAuthRetrieveHandler
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.util.UUID

/**
 * The HTTP client of the API services: GET, POST (JSON or multipart form) and DELETE. Each call
 * blocks, so it runs off the main thread, and returns an [HttpResult] instead of throwing.
 *
 * requestProperties are added to the request as they are (several values a name); headers set
 * one value a name (the API signature headers of ApiSecretHelper come this way).
 */
class HttpURLConnectionComponent private constructor() {

    fun getHttp(url: String): HttpResult = getHttp(url, null, null)

    fun getHttp(url: String, requestProperties: Map<String, List<String>>?, headers: Map<String, String?>?): HttpResult {
        val httpResult = getOrDeleteHttp(url, "GET", requestProperties, headers)
        return DeviceSecretAuthRetrieveHandler.deviceSecretAuthRetrieve(url, httpResult, "GET", null)
    }

    /**
     * DELETE skips the device-secret retry that getHttp applies.
     */
    fun deleteHttp(url: String): HttpResult = getOrDeleteHttp(url, "DELETE", null, null)

    /**
     * A request without body. With [streamListener], the body is read line by line and each line
     * is handed over as it arrives (server-sent streams); the result then holds the whole body.
     */
    @JvmOverloads
    fun getOrDeleteHttp(
        url: String,
        method: String,
        requestProperties: Map<String, List<String>>?,
        headers: Map<String, String?>?,
        streamListener: ((String?) -> Unit)? = null
    ): HttpResult {
        return execute(url, method, requestProperties, headers, null, streamListener)
    }

    @JvmOverloads
    fun postHttp(url: String, body: String?, requestProperties: Map<String, List<String>>? = null, headers: Map<String, String?>? = null): HttpResult {
        // A null body is sent as an empty JSON-typed body with length 0, and this overload does no
        // device-secret retry.
        return execute(url, "POST", requestProperties, headers, JsonBody(body ?: ""), null)
    }

    /**
     * [request] is the object [body] was made from; when the server asks for a new device
     * secret, the request is signed and encrypted again from it and sent once more.
     */
    fun postHttp(url: String, body: String?, request: Any?, requestProperties: Map<String, List<String>>?, headers: Map<String, String?>?): HttpResult {
        val httpResult = postHttp(url, body, requestProperties, headers)
        return DeviceSecretAuthRetrieveHandler.deviceSecretAuthRetrieve(url, httpResult, "POST", request)
    }

    fun putHttp(url: String, body: String?): HttpResult {
        return execute(url, "PUT", null, null, JsonBody(body ?: ""), null)
    }

    /** A multipart/form-data POST of text fields. */
    fun postForMultiFormData(url: String, params: Map<String, String>): HttpResult {
        return execute(url, "POST", null, null, FormBody(params), null)
    }

    private interface Body {
        val contentType: String
        fun bytes(): ByteArray
    }

    private class JsonBody(val json: String) : Body {
        override val contentType = "application/json; charset=utf-8"
        override fun bytes() = json.toByteArray(Charsets.UTF_8)
    }

    private class FormBody(val params: Map<String, String>) : Body {
        /**
         * The boundary is chosen once per form, since bytes() and contentType must agree:
         * "----w6s" followed by the 32 hex digits of a random UUID with its dashes removed.
         */
        val boundary = "----w6s" + UUID.randomUUID().toString().replace("-", "")
        override val contentType = "multipart/form-data; boundary=$boundary"
        override fun bytes(): ByteArray {
            val out = StringBuilder()
            params.forEach { (name, value) ->
                out.append("--").append(boundary).append("\r\n")
                out.append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n")
                out.append(value).append("\r\n")
            }
            // The closing delimiter ends in "--"; a form with no params consists of this line
            // alone.
            out.append("--").append(boundary).append("--\r\n")
            return out.toString().toByteArray(Charsets.UTF_8)
        }
    }

    private fun execute(
        rawUrl: String,
        method: String,
        requestProperties: Map<String, List<String>>?,
        headers: Map<String, String?>?,
        body: Body?,
        streamListener: ((String?) -> Unit)?
    ): HttpResult {
        val httpResult = HttpResult()
        var connection: HttpURLConnection? = null
        try {
            val url = HookHttpRequestHandler.requestUrl(rawUrl)
            val opened = HttpUrlConnectionUtil.getInstance().handleUrlConnection(url)
            connection = opened
            opened.requestMethod = method
            headers?.forEach { (name, value) -> value?.let { opened.setRequestProperty(name, it) } }
            opened.addRequestProperties(requestProperties)
            // The hook receives only the non-null headers; the !! holds because null values were
            // filtered out just before.
            opened.addRequestProperties(HookHttpRequestHandler.requestHeader(url, headers?.filterValues { it != null }?.mapValues { it.value!! }?.toMutableMap()))
            opened.proceedRequestProperties()

            if (body != null) {
                val bytes = body.bytes()
                // doOutput and the fixed length are set before outputStream is opened;
                // fixed-length mode sends a Content-Length of bytes.size instead of buffering the
                // body.
                opened.doOutput = true
                opened.setRequestProperty("Content-Type", body.contentType)
                opened.setFixedLengthStreamingMode(bytes.size)
                DataOutputStream(opened.outputStream).use { it.write(bytes) }
            }

            // The returned connection is the one that answered, and connection is re-pointed at it
            // so that finally disconnects that one.
            val answered = opened.handleCheckRedirect(requestProperties)
            connection = answered

            val code = answered.responseCode
            httpResult.httpStatusCode = code
            httpResult.header = answered.headerFields.filterKeys { it != null }
            // Only 2xx counts as success; any 3xx that comes back here is a net fail.
            val success = code in 200..299
            val stream: InputStream? = if (success) answered.inputStream else answered.errorStream
            httpResult.result = when {
                stream == null -> null
                // The listener is used only for 2xx bodies; error bodies are read whole as UTF-8.
                streamListener != null && success -> readLines(stream, streamListener)
                else -> String(readBytes(stream), Charsets.UTF_8)
            }
            // This is set last: if reading the body throws, the catch leaves status as error even
            // though httpStatusCode is already filled in.
            httpResult.status = if (success) HttpResult.STATUS_SUCCESS else HttpResult.STATUS_FAIL

        } catch (e: Exception) {
            // Any Exception, such as a bad URL, a timeout or a broken stream, becomes a net error
            // holding e.toString(); nothing is rethrown.
            httpResult.exception(e.toString())
        } finally {
            connection?.disconnect()
        }
        return httpResult
    }

    private fun readLines(stream: InputStream, listener: (String?) -> Unit): String {
        val all = StringBuilder()
        BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use { reader ->
            while (true) {
                val line = reader.readLine() ?: break
                // readLine strips line ends, so the text is rejoined with '\n': a body "a\r\nb\n"
                // hands the listener "a" then "b" and stores "a\nb".
                if (all.isNotEmpty()) all.append('\n')
                all.append(line)
                listener(line)
            }
        }
        return all.toString()
    }

    private fun readBytes(stream: InputStream): ByteArray {
        val out = ByteArrayOutputStream()
        // use closes the stream after copying, even when copying throws.
        stream.use { it.copyTo(out) }
        return out.toByteArray()
    }

    companion object {
        /**
         * There is one shared instance; the class holds no fields, so callers on any thread use
         * the same object.
         */
        @JvmField
        val instance = HttpURLConnectionComponent()

        @JvmStatic
        fun getInstance(): HttpURLConnectionComponent = instance
    }
}
