package com.selnotro.atwork.api.sdk.net

/**
 * A failed request as an exception: the server's status (or the HTTP status, or -1 when no answer
 * came), its message ("" when none), and the result it came from.
 */
class HttpResultException @JvmOverloads constructor(
    val errorCode: Int,
    errorMsg: String?,
    val httpResult: HttpResult? = null
) : Exception("[$errorCode] $errorMsg") {

    val errorMsg: String = errorMsg ?: ""
}
