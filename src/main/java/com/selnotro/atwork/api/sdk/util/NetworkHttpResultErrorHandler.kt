/*
 * Converts between failed HttpResult values, HttpResultException and NetWorkFailReason.
 * toException picks the error code and message, and toHttpResult recovers the result an exception
 * carries. Both handleHttpError overloads print the stack trace and hand the listener the same
 * reason built by toFailReason.
 */
package com.selnotro.atwork.api.sdk.util

import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.model.ErrorResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason

/**
 * Turns failed results into exceptions and exceptions into listener failures.
 */
object NetworkHttpResultErrorHandler {

    /**
     * The error code is the envelope's status when the server answered with one (parsed or in
     * the body), else the HTTP status when an answer came, else -1.
     */
    @JvmStatic
    fun toException(httpResult: HttpResult): HttpResultException {
        httpResult.resultResponse?.let {
            return HttpResultException(it.status, it.message, httpResult)
        }

        NetGsonHelper.fromNetJson(httpResult.result, ErrorResponseJSON::class.java)?.let {
            // An error body whose status is -1 is passed over, so the net-error and HTTP-status
            // cases below decide.
            if (it.status != -1) {
                return HttpResultException(it.status, it.message, httpResult)
            }
        }

        if (httpResult.isNetError) {
            return HttpResultException(-1, httpResult.error, httpResult)
        }

        // E.g. an HTTP 500 whose body is not an envelope gives code 500 with the error text, or
        // with the body itself when there is no error text.
        return HttpResultException(httpResult.httpStatusCode, httpResult.error ?: httpResult.result, httpResult)
    }

    /** The result that an exception stands for. */
    @JvmStatic
    fun toHttpResult(throwable: Throwable): HttpResult {
        if (throwable is HttpResultException) {
            // An HttpResultException without a result falls through to a fresh net-error result.
            throwable.httpResult?.let { return it }
        }
        return HttpResult.netError(throwable.message ?: throwable.toString())
    }

    private fun toFailReason(throwable: Throwable): NetWorkFailReason {
        if (throwable is HttpResultException) {
            // The cause is the "result" of the body read as ErrorResponseJSON; it is null when the
            // body is absent or does not parse.
            val cause = NetGsonHelper.fromNetJson(throwable.httpResult?.result, ErrorResponseJSON::class.java)?.result
            return NetWorkFailReason(throwable.errorCode, throwable.errorMsg, cause)
        }
        return NetWorkFailReason(-1, throwable.message)
    }

    @JvmStatic
    fun handleHttpError(throwable: Throwable, listener: BaseNetWorkListener<*>) {
        throwable.printStackTrace()
        listener.networkFail(toFailReason(throwable))
    }

    @JvmStatic
    fun handleHttpError(throwable: Throwable, listener: BaseCallBackNetWorkListener) {
        throwable.printStackTrace()
        listener.networkFail(toFailReason(throwable))
    }
}
