/*
 * Maps each k9 ICS reply action to the exposed constant of the same name.
 */
package com.velbevan.w6s.email.ics.transfer

import com.velbevan.w6s.email.api.ics.ExposeIcsAction
import com.melletix.k9.mail.calendar.IcsAction

fun IcsAction.transfer(): ExposeIcsAction {
    // This when has no else branch, so a new IcsAction constant won't compile until it is mapped.
    return when (this) {
        IcsAction.ACCEPT -> ExposeIcsAction.ACCEPT
        IcsAction.PENDING -> ExposeIcsAction.PENDING
        IcsAction.DECLINE -> ExposeIcsAction.DECLINE
        IcsAction.UNKNOWN -> ExposeIcsAction.UNKNOWN
    }
}
