package com.melletix.k9

import com.melletix.k9.mail.ServerSettings

/**
 * A mail account: its address, display name and the servers it reads from and sends through.
 */
class Account(val uuid: String) {
    var name: String? = null
    var email: String = ""
    var incomingServerSettings: ServerSettings? = null
    var outgoingServerSettings: ServerSettings? = null

    /**
     * Messages shown per folder; 0 means all.
     */
    var displayCount: Int = 25

    override fun toString(): String = name ?: email
}
