/*
 * The incoming and outgoing server settings of one mail account.
 */
package com.velbevan.w6s.email.api.model

data class ExposeConnectionSettings(
    val incoming: ExposeServerSettings,
    val outgoing: ExposeServerSettings
)
