package com.velbevan.workplus.api.login.spi

import android.content.Context

/**
 * A step of the login chain, run before the account is logged in.
 */
interface ILoginFlowProvider {

    /** Runs the step; an interrupted result ends the login here. */
    suspend fun loginChain(context: Context, loginUsername: String, password: String): LoginChainResult

    /**
     * Whether this step handles the failure the login ended with ([httpResultRaw] is the
     * server's answer); the default handles none.
     */
    fun actionFailOnFlowEnd(httpResultRaw: String?): Boolean = false

    /**
     * Credentials this step adds to the login request, and whether the steps after it are to be
     * asked too (false) or not (true); the default adds none.
     */
    fun moreAdditionalCredentials(): Pair<Boolean, HashMap<String, String>?> = Pair(false, null)
}
