package com.melletix.k9.backend.ews

import com.melletix.k9.mail.internet.MimeMessage

/**
 * A message of the Exchange server; its uid is the server's item id.
 */
class EwsMessage(val messageServerId: String) : MimeMessage() {
    /**
     * The server folder the message was read from.
     */
    var folder: String = ""

    init {
        uid = messageServerId
    }
}
