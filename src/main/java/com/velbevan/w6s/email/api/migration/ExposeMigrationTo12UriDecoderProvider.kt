package com.velbevan.w6s.email.api.migration

import com.velbevan.w6s.email.api.model.ExposeServerSettings

/**
 * Decodes the server URIs of old settings that the mail module itself can't read.
 */
interface ExposeMigrationTo12UriDecoderProvider {
    fun match(uri: String): Boolean

    fun decode(email: String?, uri: String): ExposeServerSettings
}
