package com.selnotro.atwork.api.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * An error answer: the status and message of the envelope, and in "result" what caused it.
 */
class ErrorResponseJSON : BasicResponseJSON() {

    @SerializedName("result")
    var result: CauseByResponse? = null

    class CauseByResponse {
        @SerializedName("causeby")
        var causeby: String? = null

        @SerializedName("cause")
        var cause: String? = null

        override fun toString(): String = "CauseByResponse(causeby=$causeby, cause=$cause)"
    }
}
