/*
 * Builds k9 ServerSettings, converting connection security and authentication type through their
 * transfer mappings and copying the remaining fields in constructor order.
 */
package com.velbevan.w6s.email.model.transfer

import com.velbevan.w6s.email.api.model.ExposeServerSettings
import com.melletix.k9.mail.ServerSettings

internal fun ExposeServerSettings.transfer(): ServerSettings {
    return ServerSettings(
        type,
        host,
        port,
        connectionSecurity.transfer(),
        authenticationType.transfer(),
        username, password, clientCertificateAlias, extra
    )
}
