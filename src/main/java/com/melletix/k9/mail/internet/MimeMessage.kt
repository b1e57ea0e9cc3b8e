package com.melletix.k9.mail.internet

import com.melletix.k9.mail.Message

/**
 * A message with its text body (plain or html).
 */
open class MimeMessage : Message() {
    open var body: String? = null
    open var mimeType: String = "text/plain"
}
