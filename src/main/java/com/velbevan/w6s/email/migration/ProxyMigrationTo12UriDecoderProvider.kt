/*
 * Adapts an ExposeMigrationTo12UriDecoderProvider to k9's IMigrationTo12UriDecoderProvider: match
 * passes the uri straight through, and decode forwards the possibly null email and the uri, then
 * turns the result into k9 ServerSettings with transfer().
 */
package com.velbevan.w6s.email.migration

import com.velbevan.w6s.email.api.migration.ExposeMigrationTo12UriDecoderProvider
import com.velbevan.w6s.email.model.transfer.transfer
import com.melletix.k9.mail.ServerSettings
import com.melletix.k9.preferences.migrations.migration12.spi.IMigrationTo12UriDecoderProvider

class ProxyMigrationTo12UriDecoderProvider(
    private val migrationTo12UriDecoderProvider: ExposeMigrationTo12UriDecoderProvider
) : IMigrationTo12UriDecoderProvider {

    override fun match(uri: String): Boolean {
        return migrationTo12UriDecoderProvider.match(uri)
    }

    override fun decode(email: String?, uri: String): ServerSettings {
        return migrationTo12UriDecoderProvider.decode(email, uri).transfer()
    }
}
