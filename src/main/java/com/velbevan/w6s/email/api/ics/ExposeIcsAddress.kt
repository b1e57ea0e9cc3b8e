/*
 * A name and mail address in an invitation, either possibly absent.
 */
package com.velbevan.w6s.email.api.ics

data class ExposeIcsAddress(
    val name: String?,
    val email: String?
)
