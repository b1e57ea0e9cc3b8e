package com.selnotro.atwork.infrastructure.model.email

import java.io.Serializable

/**
 * A mail account of the mail module, known by its uuid.
 */
class K9Account(
    var accountuuid: String = "",
    var email: String? = null,
) : Serializable
