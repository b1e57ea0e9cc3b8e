/*
 * Turns a MimeMessage into an ExposeEmailMessage; the sent date goes in as epoch milliseconds and
 * the last value is true only when SEEN is unset.
 */
package com.velbevan.w6s.email.model.transfer

import com.velbevan.w6s.email.api.model.ExposeEmailMessage
import com.melletix.k9.mail.Address
import com.melletix.k9.mail.Flag
import com.melletix.k9.mail.internet.MimeMessage

internal fun MimeMessage.transfer(): ExposeEmailMessage {
    return ExposeEmailMessage(
        uid,
        subject,
        Address.toString(from),
        sentDate.time, !isSet(Flag.SEEN)
    )
}
