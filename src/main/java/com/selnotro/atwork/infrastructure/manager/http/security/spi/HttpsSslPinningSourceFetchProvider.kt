package com.selnotro.atwork.infrastructure.manager.http.security.spi

/**
 * Fetches the pinning settings from the server into the local domain settings.
 */
interface HttpsSslPinningSourceFetchProvider {

    /** True when the settings were fetched and stored. */
    fun requestRemoteSync(): Boolean
}
