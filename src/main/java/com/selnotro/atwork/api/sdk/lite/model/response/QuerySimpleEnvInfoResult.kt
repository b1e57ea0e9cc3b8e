/*
 * Gson model holding only the domain id and the issued-to value, both settable only by
 * deserialization, with value-based equals, hashCode and toString.
 */
package com.selnotro.atwork.api.sdk.lite.model.response

import com.google.gson.annotations.SerializedName

class QuerySimpleEnvInfoResult {

    @SerializedName(value = "domain_id")
    var domainId: String? = null
        private set

    @SerializedName(value = "issue_to")
    var issueTo: String? = null
        private set

    /**
     * Two results are equal when both fields match, and two nulls count as a match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is QuerySimpleEnvInfoResult) return false

        if (domainId != other.domainId) return false
        if (issueTo != other.issueTo) return false

        return true
    }

    /**
     * Combines the two fields as 31 * h(domainId) + h(issueTo), where a null field contributes 0.
     */
    override fun hashCode(): Int {
        var result = domainId?.hashCode() ?: 0
        result = 31 * result + (issueTo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "QuerySimpleEnvInfoResult(domainId=$domainId, issueTo=$issueTo)"
    }
}
