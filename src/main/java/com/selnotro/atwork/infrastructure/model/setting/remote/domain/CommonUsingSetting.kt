package com.selnotro.atwork.infrastructure.model.setting.remote.domain

/**
 * How a feature applies in a domain: turned off, left to each user, or forced on everybody.
 */
enum class CommonUsingSetting {
    DISABLE,
    OPTIONAL,
    FORCE
}
