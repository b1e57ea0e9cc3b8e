/*
 * A display name and mail address pair; either may be null.
 */
package com.melletix.k9.calendar

data class IcsAddress(
    val name: String?,
    val email: String?
)
