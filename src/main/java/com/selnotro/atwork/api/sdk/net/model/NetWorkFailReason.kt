/*
 * Failure description holding an error code that defaults to -1, a message in which null becomes
 * "", and an optional response cause whose causeby and cause fields are exposed through getters.
 */
package com.selnotro.atwork.api.sdk.net.model

import com.selnotro.atwork.api.sdk.model.ErrorResponseJSON

class NetWorkFailReason @JvmOverloads constructor(
    val errorCode: Int = -1,
    errorMsg: String? = "",
    private val causeResult: ErrorResponseJSON.CauseByResponse? = null,
) {

    val errorMsg: String = errorMsg ?: ""

    constructor(causeResult: ErrorResponseJSON.CauseByResponse?) : this(-1, "", causeResult)

    fun getCauseBy(): String? {
        return causeResult?.causeby
    }

    fun getCause(): String? {
        return causeResult?.cause
    }

    override fun toString(): String {
        return "NetWorkFailReason(errorCode=$errorCode, errorMsg=$errorMsg, causeResult=$causeResult)"
    }


}
