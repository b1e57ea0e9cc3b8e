package com.selnotro.eim.android.k9master.api

import android.content.Context

/**
 * The old (V0) mail module's account lookups.
 */
interface IK9EmailApiV0 {

    /**
     * The account with this uuid, or null.
     */
    fun getAccount(context: Context, accountUuid: String): Any?

    fun getAccountName(account: Any): String?
}
