/*
 * Decodes a stored server URI into ServerSettings for settings version 12.
 */
package com.melletix.k9.preferences.migrations.migration12.spi

import com.melletix.k9.mail.ServerSettings

interface IMigrationTo12UriDecoderProvider {
    fun match(uri: String): Boolean

    fun decode(email: String?, uri: String): ServerSettings
}
