package com.velbevan.db.service

import com.velbevan.db.service.w6s.W6sBaseRepository

/**
 * Base of the repositories of federation data (users, relations and discussions of a federated
 * domain); their tables live in the app's database, keyed by federal_id.
 */
open class FederationBaseRepository : W6sBaseRepository()
