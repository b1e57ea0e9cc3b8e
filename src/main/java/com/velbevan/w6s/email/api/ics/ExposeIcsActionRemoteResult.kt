package com.velbevan.w6s.email.api.ics

/**
 * doSendIcsActionMessage: whether the mail module still sends the reply mail for the action.
 */
data class ExposeIcsActionRemoteResult(
    val doSendIcsActionMessage: Boolean
)
