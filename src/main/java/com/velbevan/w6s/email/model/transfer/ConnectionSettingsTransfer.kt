/*
 * Builds k9 ConnectionSettings by converting the incoming and outgoing server settings each
 * through their own transfer().
 */
package com.velbevan.w6s.email.model.transfer

import com.velbevan.w6s.email.api.model.ExposeConnectionSettings
import com.melletix.k9.ui.ConnectionSettings

internal fun ExposeConnectionSettings.transfer(): ConnectionSettings {
    return ConnectionSettings(incoming.transfer(), outgoing.transfer())
}
