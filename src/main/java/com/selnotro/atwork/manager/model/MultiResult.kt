package com.selnotro.atwork.manager.model

import com.selnotro.atwork.api.sdk.net.HttpResult

/**
 * The result of a lookup that may answer from the device (localResult) and from the server
 * (httpResult). A fresh result has neither: no local value and a request that did not succeed.
 */
class MultiResult<T> {
    @JvmField
    var localResult: T? = null

    @JvmField
    var httpResult: HttpResult = HttpResult()
}
