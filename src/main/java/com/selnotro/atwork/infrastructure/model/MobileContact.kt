package com.selnotro.atwork.infrastructure.model

/**
 * A contact to write into the phone's address book.
 */
data class MobileContact(
    val name: String,
    val mobiles: List<String>? = null,
    val emails: List<String>? = null
)
