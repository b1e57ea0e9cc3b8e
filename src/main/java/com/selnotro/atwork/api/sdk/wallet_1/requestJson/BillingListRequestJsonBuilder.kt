/*
 * Builds the request for a page of red envelope records. Fields left unset go out as given records
 * (income false), no types, skip 0, a limit of 20 and endTime 0.
 */
package com.selnotro.atwork.api.sdk.wallet_1.requestJson

import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType

/** A page of the user's red envelope records: received (income) or given, of the given types, up to end_time. */
class BillingListRequestJson(
    val income: Boolean,
    val types: List<RedEnvelopeType>,
    val skip: Int,
    val limit: Int,
    val endTime: Long,
)

class BillingListRequestJsonBuilder private constructor() {

    private var income = false
    private var types: List<RedEnvelopeType> = emptyList()
    private var skip = 0
    private var limit = 20
    private var endTime = 0L

    companion object {
        @JvmStatic
        fun aBillingListRequestJson() = BillingListRequestJsonBuilder()
    }

    fun withIncome(income: Boolean) = apply { this.income = income }

    /**
     * The array is copied into a list, so later changes to the caller's array do not reach the
     * request.
     */
    fun withType(types: Array<RedEnvelopeType>) = apply { this.types = types.toList() }

    fun withSkip(skip: Int) = apply { this.skip = skip }

    fun withLimit(limit: Int) = apply { this.limit = limit }

    fun withEnd_time(endTime: Long) = apply { this.endTime = endTime }

    fun build() = BillingListRequestJson(income, types, skip, limit, endTime)
}
