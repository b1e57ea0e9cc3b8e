/*
 * Converts an exposed ICS action result back into the k9 result by copying its single send flag.
 */
package com.velbevan.w6s.email.ics.transfer

import com.velbevan.w6s.email.api.ics.ExposeIcsActionRemoteResult
import com.melletix.k9.calendar.IcsActionRemoteResult

fun ExposeIcsActionRemoteResult.transfer(): IcsActionRemoteResult {
    return IcsActionRemoteResult(
        doSendIcsActionMessage = doSendIcsActionMessage
    )
}
