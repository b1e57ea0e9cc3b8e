/*
 * Reads and changes federation discussions in three places: a memory cache, the device database
 * and the federation's server. Each call resolves the federation by serial number first
 * (requireFederation) and usually the login user's federation identity too. Reads try memory, then
 * the device, then the server, and any server answer is written back to device and memory through
 * saveSync. Change calls send their request to the server and then store the returned discussion;
 * quit and dismiss instead remove it from device and memory. The combo flows emit a local value
 * before the server's.
 */
package com.selnotro.atwork.modules.federation.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionCreateRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionDismissRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionInviteRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionKickRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionProfileModifyRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationDiscussionQuitRequest
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.infrastructure.model.federation.FederationBaseUser
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.infrastructure.model.federation.data.FederationDiscussionProfileData
import com.selnotro.atwork.manager.model.MultiResult
import com.selnotro.atwork.modules.federation.cache.FederationDiscussionCache
import com.selnotro.atwork.modules.federation.db.localBatchPutFederationDiscussionsAndCleanSync
import com.selnotro.atwork.modules.federation.db.localGetAllBasicFederationDiscussionsSync
import com.selnotro.atwork.modules.federation.db.localGetFederationDiscussionSync
import com.selnotro.atwork.modules.federation.db.localPutFederationDiscussionSync
import com.selnotro.atwork.modules.federation.db.localRemoveFederationDiscussionSync
import com.selnotro.atwork.modules.federation.db.localSearchFederationDiscussion
import com.selnotro.atwork.modules.federation.db.localSearchFederationDiscussionMembers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The discussions held within federations: kept in memory (FederationDiscussionCache) and on the
 * device, fetched from and changed on the federation's own server as the login user's federation
 * identity. The *Sync calls block and throw on failure.
 */
object FederationDiscussionManager : IFederationDiscussionManager {

    /** Read receipts are offered in federation discussions of at most this many members. */
    const val READ_FEATURE_MEMBER_THRESHOLD = 200

    /**
     * A serial number with no local federation record fails like a server error with code -1, so
     * callers can handle both the same way.
     */
    @Throws(HttpResultException::class)
    internal fun requireFederation(context: Context, federationSerialNo: String): Federation {
        return FederationManager.queryLocalFederationOrNull(context, federationSerialNo)
            ?: throw HttpResultException(-1, "federation $federationSerialNo unknown")
    }

    /** The memory copy, else the device's, else (remote) the federation server's answer. */
    override fun queryFederationDiscussionResultSync(context: Context, federationSerialNo: String, federationDiscussionId: String, local: Boolean, remote: Boolean, needMembers: Boolean): MultiResult<FederationDiscussion> {
        val result = MultiResult<FederationDiscussion>()
        // A local hit is returned only if it satisfies needMembers. For example, a cached
        // discussion with no members falls through to the server when needMembers and remote are
        // both true.
        if (local) {
            // A device copy found on a memory miss is put into the memory cache, so the next read
            // does not touch the database.
            val localDiscussion = FederationDiscussionCache.getFederationDiscussion(federationSerialNo, federationDiscussionId)
                ?: localGetFederationDiscussionSync(federationDiscussionId, federationSerialNo)?.also { FederationDiscussionCache.putFederationDiscussion(it) }
            if (localDiscussion != null && (!needMembers || localDiscussion.members.isNotEmpty())) {
                result.localResult = localDiscussion
                return result
            }
        }
        // With remote false and no usable local copy, neither result is set.
        if (remote) {
            val federation = requireFederation(context, federationSerialNo)
            val loginUser = FederationUserManager.queryLoginFederationUserSync(context, federationSerialNo)
            result.httpResult = remoteQueryFederationDiscussionSync(context, federation, federationDiscussionId, loginUser.federationUserId)
            // A server answer is saved to device and memory, so later local reads see it.
            result.getFederationDiscussion()?.let { saveSync(it) }
        }
        return result
    }

    fun queryFederationDiscussionOrNullSync(context: Context, federationSerialNo: String, federationDiscussionId: String): FederationDiscussion? {
        return queryFederationDiscussionResultSync(context, federationSerialNo, federationDiscussionId).getFederationDiscussion()
    }

    /** The local copy first (when there is one), then the server's. */
    fun queryFederationDiscussionComboSync(context: Context, federationSerialNo: String, federationDiscussionId: String): Flow<FederationDiscussion> = flow {
        // A device copy, if there is one, is emitted first; the server is asked afterwards in
        // every case, even when that copy was found.
        val local = queryFederationDiscussionResultSync(context, federationSerialNo, federationDiscussionId, local = true, remote = false).localResult
        local?.let { emit(it) }
        val remote = queryFederationDiscussionResultSync(context, federationSerialNo, federationDiscussionId, local = false, remote = true)
        // A server miss ends the flow with the exception built from the HTTP result, after any
        // local value has already been emitted.
        emit(remote.getFederationDiscussion() ?: throw com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler.toException(remote.httpResult))
    }

    /** The device's discussions of the federation first, then the server's list (which replaces them). */
    fun queryAllDiscussionCombo(context: Context, federationSerialNo: String): Flow<List<FederationDiscussion>> = flow {
        // The device list is emitted before any server work, so the screen shows stored rows even
        // if the federation lookup or the request then fails.
        emit(localGetAllBasicFederationDiscussionsSync(federationSerialNo))
        val federation = requireFederation(context, federationSerialNo)
        val loginUser = FederationUserManager.queryLoginFederationUserSync(context, federationSerialNo)
        val discussions = remoteSyncFederationDiscussionSync(context, federation, loginUser.federationUserId)
        // The server's list is stored before it is emitted, so a collector that stops after the
        // second value still leaves the device copy current.
        localBatchPutFederationDiscussionsAndCleanSync(federationSerialNo, discussions)
        FederationDiscussionCache.putFederationDiscussions(discussions)
        emit(discussions)
    }

    /** The discussions whose name, or one of whose members' names, holds searchValue. */
    fun localSearchFederationDiscussionWithMemberAndSessionSync(searchValue: String, federationSerialNo: String): List<FederationDiscussion> {
        val byName = localSearchFederationDiscussion(searchValue, federationSerialNo)
        val byMemberIds = localSearchFederationDiscussionMembers(searchValue, federationSerialNo).keys
            .filter { id -> byName.none { it.discussionId == id } }
        // Ids whose discussion is no longer on the device are dropped by mapNotNull.
        val byMember = byMemberIds.mapNotNull { localGetFederationDiscussionSync(it, federationSerialNo) }
        return byName + byMember
    }

    fun federationDiscussionCreateSync(context: Context, federationSerialNo: String, federationUsers: List<FederationUser>): FederationDiscussion {
        val federation = requireFederation(context, federationSerialNo)
        // The name joins the first three users' names, e.g. A、B、C for five users; with no users it
        // is empty.
        val name = federationUsers.take(3).joinToString("、") { it.showName }
        val discussion = remoteFederationDiscussionCreateSync(context, federation, FederationDiscussionCreateRequest(name, federationUsers.map { it.federationUserId }))
        return saveSync(discussion)
    }

    fun federationDiscussionKickSync(context: Context, federationSerialNo: String, discussionId: String, member: FederationBaseUser): FederationDiscussion {
        val federation = requireFederation(context, federationSerialNo)
        // Kick, invite and profile change each store the discussion the server returns, which
        // replaces the local copy.
        return saveSync(remoteFederationDiscussionKickSync(context, federation, discussionId, FederationDiscussionKickRequest(listOf(member.federationUserId))))
    }

    fun federationDiscussionInviteSync(context: Context, federationSerialNo: String, discussionId: String, federationUsers: List<FederationUser>): FederationDiscussion {
        val federation = requireFederation(context, federationSerialNo)
        return saveSync(remoteFederationDiscussionInviteSync(context, federation, discussionId, FederationDiscussionInviteRequest(federationUsers.map { it.federationUserId })))
    }

    fun federationDiscussionProfileModifySync(context: Context, federationSerialNo: String, discussionId: String, profileData: FederationDiscussionProfileData): FederationDiscussion {
        val federation = requireFederation(context, federationSerialNo)
        return saveSync(remoteFederationDiscussionProfileModifySync(context, federation, discussionId, FederationDiscussionProfileModifyRequest(profileData.name, profileData.avatar)))
    }

    /** The login user leaves the discussion; it is then dropped from the device. */
    fun federationDiscussionQuitSync(context: Context, federationDiscussion: FederationDiscussion) {
        // The discussion's federationId is used as the serial number here, the same key the other
        // calls take as federationSerialNo.
        val federation = requireFederation(context, federationDiscussion.federationId)
        val loginUser = FederationUserManager.queryLoginFederationUserSync(context, federationDiscussion.federationId)
        remoteFederationDiscussionQuitSync(context, federation, federationDiscussion.discussionId, FederationDiscussionQuitRequest(loginUser.federationUserId))
        // The local copy is removed only after the server call returns; a thrown failure leaves it
        // in place.
        removeFederationDiscussionDbAndCacheSync(context, federationDiscussion.federationId, federationDiscussion.discussionId)
    }

    /** The owner dismisses the discussion; it is then dropped from the device. */
    fun federationDiscussionDismissSync(context: Context, federationSerialNo: String, discussionId: String) {
        val federation = requireFederation(context, federationSerialNo)
        val loginUser = FederationUserManager.queryLoginFederationUserSync(context, federationSerialNo)
        remoteFederationDiscussionDismissSync(context, federation, discussionId, FederationDiscussionDismissRequest(loginUser.federationUserId))
        removeFederationDiscussionDbAndCacheSync(context, federationSerialNo, discussionId)
    }

    /** Whether read receipts are offered in the discussion (it has no more members than the threshold). */
    fun touchFederationDiscussionReadFeatureThreshold(context: Context, federationSerialNo: String, discussionId: String): Flow<Boolean> = flow {
        val discussion = queryFederationDiscussionOrNullSync(context, federationSerialNo, discussionId)
        // An unknown discussion gives false, 200 members give true and 201 give false. The lookup
        // can reach the server, so the flow blocks while it runs.
        emit(discussion != null && discussion.members.size <= READ_FEATURE_MEMBER_THRESHOLD)
    }

    fun removeFederationDiscussionDbAndCacheSync(context: Context, federationSerialNo: String, discussionId: String) {
        // Removes both copies, so a later read with remote off finds nothing.
        localRemoveFederationDiscussionSync(discussionId, federationSerialNo)
        FederationDiscussionCache.removeFederationDiscussion(discussionId, federationSerialNo)
    }

    private fun saveSync(discussion: FederationDiscussion): FederationDiscussion {
        // Device first, then memory, so a database write that throws leaves the cache unchanged.
        localPutFederationDiscussionSync(discussion)
        FederationDiscussionCache.putFederationDiscussion(discussion)
        return discussion
    }
}
