package com.selnotro.atwork.modules.federation.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.federation.model.request.FederationStarUserRequest
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.federation.FederationMetaUser
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.infrastructure.model.federation.data.FederationUserProfileData
import com.selnotro.atwork.infrastructure.model.federation.data.toFederationUser
import com.selnotro.atwork.infrastructure.model.federation.data.toFederationUserData
import com.selnotro.atwork.infrastructure.shared.FederationPersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.model.MultiResult
import com.selnotro.atwork.modules.federation.cache.FederationUserCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The users of federations: the login user's own identity in each federation (kept in the
 * federation's preferences) and the other users (kept in memory and on the device), fetched from
 * the federation's own server. The *Sync calls block and throw on failure.
 */
object FederationUserManager : IFederationUserManager {

    /**
     * The login user's identity in the federation: the kept one, else the server's (then kept).
     * Throws while the login user has none there.
     */
    @Throws(HttpResultException::class)
    fun queryLoginFederationUserSync(context: Context, federationSerialNo: String): FederationUser {
        FederationPersonalShareInfo.getFederationsLoginUser(context, federationSerialNo)?.let { return it.toFederationUser() }
        val federation = FederationDiscussionManager.requireFederation(context, federationSerialNo)
        val loginUser = remoteCheckFederationUserInitializedSync(context, federation)
            ?: throw HttpResultException(-1, "no profile in federation $federationSerialNo")
        FederationPersonalShareInfo.saveFederationLoginUser(context, federationSerialNo, loginUser.toFederationUserData())
        FederationPersonalShareInfo.saveFederationLoginUserRemoteCheckedTime(context, federationSerialNo, TimeUtil.getCurrentTimeInMillis())
        return loginUser
    }

    /** Whether the federation user is the login user's own identity in that federation. */
    fun isYouSync(context: Context, federationSerialNo: String, federationUserId: String): Boolean {
        val loginUser = FederationPersonalShareInfo.getFederationsLoginUser(context, federationSerialNo) ?: return false
        return loginUser.userId == federationUserId
    }

    /** The memory copy, else the device's, else (remote) the federation server's answer. */
    override fun queryFederationUserResultSync(context: Context, federationSerialNo: String, federationUserId: String, local: Boolean, remote: Boolean): MultiResult<FederationUser> {
        val result = MultiResult<FederationUser>()
        if (local) {
            result.localResult = FederationUserCache.getFederationUser(federationSerialNo, federationUserId)
                ?: localGetFederationUserSync(federationUserId, federationSerialNo)?.also { FederationUserCache.putFederationUser(it) }
            if (result.localResult != null) return result
        }
        if (remote) {
            val federation = FederationDiscussionManager.requireFederation(context, federationSerialNo)
            result.httpResult = remoteQueryFederationUserSync(context, federation, federationUserId)
            result.getFederationUser()?.let { saveSync(it) }
        }
        return result
    }

    fun getFederationUser(result: MultiResult<FederationUser>): FederationUser? = result.getFederationUser()

    /** The local copy first (when there is one), then the server's. */
    fun queryFederationUserCombo(context: Context, federationSerialNo: String, federationUserId: String): Flow<FederationUser> = flow {
        queryFederationUserResultSync(context, federationSerialNo, federationUserId, local = true, remote = false).localResult?.let { emit(it) }
        val remote = queryFederationUserResultSync(context, federationSerialNo, federationUserId, local = false, remote = true)
        emit(remote.getFederationUser() ?: throw NetworkHttpResultErrorHandler.toException(remote.httpResult))
    }

    /** The login user's starred users of the federation: the device's first, then the server's list (which replaces them). */
    fun queryStarUsersCombo(context: Context, federationSerialNo: String): Flow<List<FederationUser>> = flow {
        emit(localBatchPutFederationUsersSync(localGetFederationStarUserIdsSync(federationSerialNo).toList(), federationSerialNo))
        val federation = FederationDiscussionManager.requireFederation(context, federationSerialNo)
        val loginUser = queryLoginFederationUserSync(context, federationSerialNo)
        val users = remoteSyncStarredFederationUserSync(context, federation, loginUser.federationUserId)
        localBatchPutStarredFederationUsersSync(federationSerialNo, users)
        FederationUserCache.putFederationUsers(users)
        emit(users)
    }

    /** The federation's users whose name holds content, as its server finds them. */
    fun searchFederationUser(context: Context, federationSerialNo: String, content: String): Flow<List<FederationUser>> = flow {
        val federation = FederationDiscussionManager.requireFederation(context, federationSerialNo)
        emit(remoteSearchFederationUserSync(context, federation, content))
    }

    /** Stars the user for the login user (on the server, then on the device with the user's data). */
    fun starFederationUserSync(context: Context, federationSerialNo: String, federationUserId: String, federationUserSaveFallBack: FederationUser?) {
        val federation = FederationDiscussionManager.requireFederation(context, federationSerialNo)
        val loginUser = queryLoginFederationUserSync(context, federationSerialNo)
        remoteStarFederationUserSync(context, federation, loginUser.federationUserId, FederationStarUserRequest(federationUserId))
        if (localGetFederationUserSync(federationUserId, federationSerialNo) == null) {
            federationUserSaveFallBack?.let { saveSync(it) }
        }
        localStarFederationUserSync(federationUserId, federationSerialNo)
    }

    /**
     * In each federation where the login user has a profile, the profile takes the login user's
     * current name and avatar when they differ.
     */
    fun checkModifyFederationUserSync(context: Context) {
        val name = LoginUserInfo.getInstance().getLoginUserName(context)
        val avatar = LoginUserInfo.getInstance().getLoginUserAvatar(context)
        FederationManager.queryInitializedAllFederationsOrNull(context)?.forEach { federation ->
            val loginUser = FederationPersonalShareInfo.getFederationsLoginUser(context, federation.serialNo)?.toFederationUser() ?: return@forEach
            if (!loginUser.isDisplayMetaDataDifferent(name, avatar)) return@forEach
            remoteModifyFederationUserProfileSync(context, federation, loginUser.federationUserId, FederationUserProfileData(name, avatar))
            val updated = loginUser.withDisplay(name, avatar)
            FederationPersonalShareInfo.saveFederationLoginUser(context, federation.serialNo, updated.toFederationUserData())
        }
    }

    /** Keeps the user with the new name and avatar, in memory and on the device. */
    fun doUpdateUserBasicInfoSync(federationUser: FederationUser, name: String, avatar: String?) {
        saveSync(federationUser.withDisplay(name, avatar))
    }

    /** The device's copy of the user takes the name and avatar when they differ. */
    fun checkUpdateUserBasicInfoSync(context: Context, federationMetaUser: FederationMetaUser, name: String, avatar: String?) {
        val federationUser = localGetFederationUserSync(federationMetaUser.federationUserId, federationMetaUser.federationId) ?: return
        if (federationUser.isDisplayMetaDataDifferent(name, avatar)) {
            doUpdateUserBasicInfoSync(federationUser, name, avatar)
        }
    }

    private fun FederationUser.withDisplay(name: String, avatar: String?): FederationUser =
        FederationUser(federationId, federationUserId, name, avatar, pinyin, companies)

    private fun saveSync(federationUser: FederationUser) {
        localPutFederationUserSync(federationUser)
        FederationUserCache.putFederationUser(federationUser)
    }
}
