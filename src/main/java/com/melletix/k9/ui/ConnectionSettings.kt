/*
 * Holds one account's incoming and outgoing server settings together.
 */
package com.melletix.k9.ui

import com.melletix.k9.mail.ServerSettings

data class ConnectionSettings(
    val incoming: ServerSettings,
    val outgoing: ServerSettings
)
