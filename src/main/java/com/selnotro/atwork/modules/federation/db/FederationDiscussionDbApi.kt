/*
 * Local storage of federation discussions is exposed as stateless top-level functions, each scoped
 * by a federation serial number. Every function forwards to FederationDiscussionRepository and
 * converts at the boundary. Reads turn repository records into FederationDiscussion or
 * FederationDiscussionMember models. Writes turn models into discussion data before the call.
 * Because nothing is cached here, the functions may be called in any order and each result
 * reflects only what the repository returns.
 */
package com.selnotro.atwork.modules.federation.db

import com.velbevan.db.service.repository.federation.FederationDiscussionRepository
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussionMember
import com.selnotro.atwork.infrastructure.model.federation.data.toFederationDiscussion
import com.selnotro.atwork.infrastructure.model.federation.data.toFederationDiscussionData
import com.selnotro.atwork.infrastructure.model.federation.data.toFederationDiscussionMember

fun localSearchFederationDiscussion(searchValue: String, federationSerialNo: String): List<FederationDiscussion> {
    return FederationDiscussionRepository.searchBasicFederationDiscussion(searchValue, federationSerialNo).map { it.toFederationDiscussion() }
}

fun localSearchFederationDiscussionMembers(searchValue: String, federationSerialNo: String): Map<String, List<FederationDiscussionMember>> {
    val map = FederationDiscussionRepository.searchFederationDiscussionMembers(searchValue, federationSerialNo)
    // Only the values are converted, so each key of the repository's map keeps its own list of
    // members, and an empty map stays empty.
    return map.mapValues { e -> e.value.map { it.toFederationDiscussionMember() } }
}

fun localBatchGetFederationDiscussions(discussionIdList: List<String>, federationSerialNo: String): List<FederationDiscussion> {
    return FederationDiscussionRepository.batchQueryFederationDiscussions(discussionIdList, federationSerialNo)
        .map { it.toFederationDiscussion() }
}

/**
 * The whole list is converted before the single repository call, so an empty list still reaches
 * the repository together with the serial number.
 */
fun localBatchPutFederationDiscussionsAndCleanSync(federationSerialNo: String, federationDiscussionDataList: List<FederationDiscussion>) {
    FederationDiscussionRepository.batchInsertFederationDiscussionsAndClean(
        federationSerialNo,
        federationDiscussionDataList.map { it.toFederationDiscussionData() }
    )
}

fun localPutFederationDiscussionSync(federationDiscussion: FederationDiscussion) {
    // Unlike the batch put, no serial number is passed separately; only the converted discussion
    // data goes to the repository.
    FederationDiscussionRepository.insertFederationDiscussion(federationDiscussion.toFederationDiscussionData())
}

fun localGetFederationDiscussionSync(discussionId: String, federationSerialNo: String): FederationDiscussion? {
    // The safe call keeps a null from the repository as null, so a missing discussion yields null
    // rather than an exception.
    return FederationDiscussionRepository.queryFederationDiscussion(discussionId, federationSerialNo)?.toFederationDiscussion()
}

fun localGetAllBasicFederationDiscussionsSync(federationSerialNo: String): List<FederationDiscussion> {
    return FederationDiscussionRepository.queryAllBasicFederationDiscussions(federationSerialNo).map { it.toFederationDiscussion() }
}

fun localRemoveFederationDiscussionSync(discussionId: String, federationSerialNo: String): Boolean {
    // The repository's Boolean is returned unchanged.
    return FederationDiscussionRepository.deleteFederationDiscussion(discussionId, federationSerialNo)
}
