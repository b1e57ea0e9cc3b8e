package com.velbevan.w6s.email.api.model

import com.melletix.k9.config.K9EmailConfig

/**
 * The options the host app sets on the mail module: the module's own options type.
 */
typealias ExposeK9EmailConfig = K9EmailConfig
