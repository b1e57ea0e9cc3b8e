/*
 * Holds one flag, true by default, returned by IIcsActionProvider.handle.
 */
package com.melletix.k9.calendar

data class IcsActionRemoteResult(
    val doSendIcsActionMessage: Boolean = true
)
