/*
 * Keeps discussions in memory in a two-level map keyed by federation serial number, then by
 * discussion id. Writes and list reads create the inner map on demand, the OrNull lookups leave
 * the outer map unchanged, and clear drops every federation at once.
 */
package com.selnotro.atwork.modules.federation.cache

import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion

object FederationDiscussionCache {

    private val federationDiscussions = hashMapOf<String, HashMap<String, FederationDiscussion>>()

    fun getFederationDiscussionDataOrNull(federationSerialNo: String): HashMap<String, FederationDiscussion>? {
        return federationDiscussions[federationSerialNo]
    }

    /**
     * An empty inner map is created and stored on first use, so remove or
     * getAllFederationDiscussions on an unknown federation leaves an empty entry behind.
     */
    fun getFederationDiscussionData(federationSerialNo: String): HashMap<String, FederationDiscussion> {
        return federationDiscussions[federationSerialNo] ?: let {
            val newHashMap = hashMapOf<String, FederationDiscussion>()
            federationDiscussions[federationSerialNo] = newHashMap
            newHashMap
        }
    }

    fun getFederationDiscussion(federationSerialNo: String, federalDiscussionId: String): FederationDiscussion? {
        return getFederationDiscussionDataOrNull(federationSerialNo)?.get(federalDiscussionId)
    }

    fun putFederationDiscussion(federalDiscussion: FederationDiscussion) {
        // The discussion's federationId is the outer key, and a second discussion with the same
        // two ids replaces the first.
        getFederationDiscussionData(federalDiscussion.federationId)[federalDiscussion.discussionId] = federalDiscussion
    }

    fun removeFederationDiscussion(discussionId: String, federationSerialNo: String) {
        getFederationDiscussionData(federationSerialNo).remove(discussionId)
    }

    fun putFederationDiscussions(federalDiscussions: List<FederationDiscussion>) {
        federalDiscussions.forEach {
            putFederationDiscussion(it)
        }
    }

    fun getAllFederationDiscussions(federationSerialNo: String): List<FederationDiscussion> {
        // Returns a copied list, in no set order, that later cache changes do not alter.
        return getFederationDiscussionData(federationSerialNo).values.toList()
    }

    fun clear() {
        federationDiscussions.clear()
    }
}
