/*
 * Carries an address, a password and an optional name for account setup.
 */
package com.melletix.k9.ui.settings.spi

data class BasicEmailAccount(
    val email: String,
    val pwd: String,
    val name: String?
)
