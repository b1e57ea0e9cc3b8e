/*
 * Declares one Boolean query, isInLoginFlow, for implementers to answer.
 */
package com.selnotro.atwork.modules.login.listener

interface ILoginFlowListener {
    fun isInLoginFlow(): Boolean
}
