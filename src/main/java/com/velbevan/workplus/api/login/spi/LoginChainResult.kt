package com.velbevan.workplus.api.login.spi

/**
 * Outcome of a login chain step: [interrupted] when the step ended the login.
 */
data class LoginChainResult(val interrupted: Boolean)
