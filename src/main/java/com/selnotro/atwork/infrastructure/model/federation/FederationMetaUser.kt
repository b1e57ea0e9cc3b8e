package com.selnotro.atwork.infrastructure.model.federation

/** Just who a federation user is. */
class FederationMetaUser(
    override val federationId: String,
    override val federationUserId: String,
) : FederationBaseUser
