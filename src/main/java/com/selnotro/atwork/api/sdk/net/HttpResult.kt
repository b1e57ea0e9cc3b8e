package com.selnotro.atwork.api.sdk.net

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * What one HTTP exchange gave: the HTTP status, the body as text (or bytes), the response
 * headers, the error text when no answer came, and the parsed envelope once a service has read
 * the body.
 *
 * - net success: an answer with a 2xx status came back
 * - net fail: an answer came back with another status
 * - net error: no answer at all (connection refused, timeout, ...)
 * - request success: net success and the parsed envelope says status 0
 */
class HttpResult {

    /** The HTTP status code of the answer; -1 while there is none. */
    var httpStatusCode: Int = -1

    /** One of [STATUS_SUCCESS], [STATUS_FAIL], [STATUS_ERROR]. */
    var status: Int = STATUS_ERROR

    /** The body as text. */
    var result: String? = null

    /** The body as bytes, for answers that are not text. */
    var byteResult: ByteArray? = null

    /** The response headers, by name. */
    var header: Map<String, List<String>>? = null

    /** What went wrong when no answer came. */
    var error: String? = null

    /** The body parsed by the service that made the request. */
    var resultResponse: BasicResponseJSON? = null

    val isNetSuccess: Boolean
        get() = STATUS_SUCCESS == status

    val isNetFail: Boolean
        get() = STATUS_FAIL == status

    val isNetError: Boolean
        get() = STATUS_ERROR == status

    val isRequestSuccess: Boolean
        get() = isNetSuccess && resultResponse?.status == 0

    /** Keeps the parsed body. */
    fun result(resultResponse: BasicResponseJSON?): HttpResult {
        this.resultResponse = resultResponse
        return this
    }

    /** Marks this result as failed with the given text. */
    fun exception(error: String?): HttpResult {
        this.status = STATUS_ERROR
        this.error = error
        return this
    }

    override fun toString(): String {
        return "HttpResult(httpStatusCode=$httpStatusCode, status=$status, result=$result, error=$error)"
    }

    companion object {
        const val STATUS_SUCCESS = 0
        const val STATUS_FAIL = 1
        const val STATUS_ERROR = 2

        @JvmStatic
        fun netError(error: String?): HttpResult = HttpResult().exception(error)
    }
}
