/*
 * Holds federation users in memory, keyed first by federation serial number and then by
 * federationUserId, creating each inner map on demand; clear empties everything.
 */
package com.selnotro.atwork.modules.federation.cache

import com.selnotro.atwork.infrastructure.model.federation.FederationUser

object FederationUserCache {

    private val federationUsers = hashMapOf<String, HashMap<String, FederationUser>>()

    fun getFederationUserDataOrNull(federationSerialNo: String): HashMap<String, FederationUser>? {
        return federationUsers[federationSerialNo]
    }

    fun getFederationUserData(federationSerialNo: String): HashMap<String, FederationUser> {
        return federationUsers[federationSerialNo] ?: let {
            val newHashMap = hashMapOf<String, FederationUser>()
            federationUsers[federationSerialNo] = newHashMap
            newHashMap
        }
    }

    fun getFederationUser(federationSerialNo: String, federalUserId: String): FederationUser? {
        // Goes through the OrNull lookup, so a miss adds no empty entry.
        return getFederationUserDataOrNull(federationSerialNo)?.get(federalUserId)
    }

    fun putFederationUser(federalUser: FederationUser) {
        // A user with the same federationId and federationUserId replaces the stored one.
        getFederationUserData(federalUser.federationId)[federalUser.federationUserId] = federalUser
    }

    fun putFederationUsers(federalUsers: List<FederationUser>) {
        federalUsers.forEach {
            putFederationUser(it)
        }
    }

    fun getAllFederationUsers(): List<FederationUser> {
        // Flattens across every federation, so the same user id stored under two federations
        // appears twice.
        return federationUsers.values.flatMap { it.values }
    }

    fun clear() {
        federationUsers.clear()
    }
}
