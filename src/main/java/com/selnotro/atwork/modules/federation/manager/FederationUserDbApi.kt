/*
 * Reads and writes federation users and their starred relationships through the local
 * repositories, converting between FederationUser and its stored data form. Users are looked up by
 * user id and federation serial number in FederationUserRepository. Starring is recorded
 * separately as a Relationship in FederationRelationShipRepository with mType 2, mUserId and
 * mDomainId set. The star and de-star functions fill these three fields the same way for the same
 * inputs. The batch put writes the users first and their relationship rows second.
 */
package com.selnotro.atwork.modules.federation.manager

import com.velbevan.db.service.repository.federation.FederationRelationShipRepository
import com.velbevan.db.service.repository.federation.FederationUserRepository
import com.selnotro.atwork.infrastructure.model.Relationship
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.infrastructure.model.federation.data.toFederationUser
import com.selnotro.atwork.infrastructure.model.federation.data.toFederationUserData

fun localPutFederationUserSync(federationUser: FederationUser): Boolean {
    return FederationUserRepository.insertOrUpdateFederationUser(federationUser.toFederationUserData())
}

fun localGetFederationUserSync(federationUserId: String, federationSerialNo: String): FederationUser? {
    return FederationUserRepository.queryFederationUser(federationUserId, federationSerialNo)?.toFederationUser()
}

/**
 * Keeps only the user ids; duplicates collapse in the HashSet, and with no star rows the result is
 * an empty set.
 */
fun localGetFederationStarUserIdsSync(federationSerialNo: String): HashSet<String> {
    return FederationRelationShipRepository.queryStarRelationShips(federationSerialNo)
        .map { it.mUserId }
        .toHashSet()
}

fun localStarFederationUserSync(federationUserId: String, federationSerialNo: String) {
    FederationRelationShipRepository.insertOrUpdateFederationRelationShip(
        Relationship().apply {
            // relation type used for starred federation contacts
            this.mType = 2
            this.mUserId = federationUserId
            this.mDomainId = federationSerialNo
        }
    )
}

fun localDeStarFederationUserSync(federationUserId: String, federationSerialNo: String) {
    FederationRelationShipRepository.deleteFederationRelationShip(
        Relationship().apply {
            // Uses the same type value as the star call, so with the same ids the delete gets a
            // Relationship whose fields match the one star inserts.
            this.mType = 2
            this.mUserId = federationUserId
            this.mDomainId = federationSerialNo
        }
    )
}

/**
 * With an empty list, both repository calls still run, each receiving an empty list.
 */
fun localBatchPutStarredFederationUsersSync(federationSerialNo: String, federationUsers: List<FederationUser>) {
    FederationUserRepository.batchInsertFederationUsers(
        federationUsers.map { it.toFederationUserData() },
        5
    )

    FederationRelationShipRepository.batchInsertFederationRelationShipsAndClean(
        federationSerialNo,
        federationUsers.map {
            // Each user becomes one relationship row, built with the same type value as a single
            // star.
            Relationship().apply {
                this.mUserId = it.federationUserId
                this.mDomainId = it.federationId
                this.mType = 2
            }
        },
        2
    )
}

/**
 * Only reads: it queries the repository for the given ids within one federation and converts each
 * returned row to a FederationUser.
 */
fun localBatchPutFederationUsersSync(federationUserIds: List<String>, federationSerialNo: String): List<FederationUser> {
    return FederationUserRepository.batchQueryFederationUsers(federationUserIds, federationSerialNo)
        .map { it.toFederationUser() }
}
