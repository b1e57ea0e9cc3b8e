package com.velbevan.workplus.api.login.spi

/**
 * A module that takes over the password change of the account.
 */
interface IPwdModifyProvider
