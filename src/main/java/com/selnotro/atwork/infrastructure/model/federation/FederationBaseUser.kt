package com.selnotro.atwork.infrastructure.model.federation

/** A user within a federation. */
interface FederationBaseUser {
    val federationId: String
    val federationUserId: String
}
