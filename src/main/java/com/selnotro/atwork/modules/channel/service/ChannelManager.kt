/*
 * Wraps the remote channel calls (listing, creating, joining, leaving, admins, muting, members,
 * messages, share links, scope and settings) as suspend functions that move each blocking call
 * onto Dispatchers.IO with withContext, so callers can invoke them from any coroutine without
 * blocking their thread. Two functions run a flow launched in the scope from
 * context.getCoroutineScope() instead, so they return a Job at once and finish later. The only
 * shared state is the cached channel permission. It is filled asynchronously by
 * queryRemoteChannelPermission, which initData starts for a logged-in user, or directly through
 * setChannelPermission. The has* checks read that cache, so they report false until a query has
 * succeeded.
 */
package com.selnotro.atwork.modules.channel.service

import android.content.Context

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.selnotro.atwork.api.sdk.chatroom.ChannelModifyRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelCreateShareRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelIdsRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelInviteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelJoinRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMemberListResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMemberRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersMuteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelPermission
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelScopeModifyRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelSettingRequest
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.modules.channel.data.remote.fetchAllocateChannels
import com.selnotro.atwork.modules.channel.data.remote.remoteChannelMessagesSync
import com.selnotro.atwork.modules.channel.data.remote.remoteChannelOfflineMessagesSync
import com.selnotro.atwork.modules.channel.data.remote.remoteChannelTracesSync
import com.selnotro.atwork.modules.channel.data.remote.remoteCreateChannelSync
import com.selnotro.atwork.modules.channel.data.remote.queryChannelPermission
import com.selnotro.atwork.modules.channel.data.remote.remoteChannelShareDetailSync
import com.selnotro.atwork.modules.channel.data.remote.remoteCreateChannelShareSync
import com.selnotro.atwork.modules.channel.data.remote.remoteDelChannelShareSync
import com.selnotro.atwork.modules.channel.data.remote.remoteModifyChannelScopeSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryAddChannelAdminSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryAllChannelListSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryChannelDetailSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryChannelMembers
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryChannelMessages
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryChannelOfflineMessages
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryChannelPermissionSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryChannelScopeSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryChannelSettingSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryChannelShareListSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryChannelTraces
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryCreateChannelSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryDismissChannelSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryInviteChannelMemberSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryJoinChannelSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryJoinedChannelDetailSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryKickChannelMemberSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryLeaveChannelSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryModifyChannelSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryMuteChannelSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryRemoveChannelAdminSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryTraceChannelSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryTransferChannelSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryUnMuteChannelSync
import com.selnotro.atwork.modules.channel.helper.ChannelFuncHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

object ChannelManager {

    /**
     * Cached permission read by every has* check, where null counts as no permission. It stays
     * null until a permission query succeeds, and a failed query sets it back to null.
     */
    private var channelPermission: ChannelPermission? = null

    /**
     * Replaces the cache without any remote call. Passing null makes
     * hasNewPublicChannelPermission, hasNewPrivateChannelPermission and hasNewChannelScopes return
     * false until the next successful query.
     */
    fun setChannelPermission(channelPermission: ChannelPermission?) {
        this.channelPermission = channelPermission
    }

    /**
     * Passes kw, joined, needJoinedParams, skip and limit unchanged to the blocking call on the IO
     * dispatcher. The result type is whatever the sync function returns, and any exception it
     * throws reaches the caller.
     */
    suspend fun queryRemoteAllChannelListSuspend(
        context: Context,
        kw: String,
        joined: Boolean,
        needJoinedParams: Boolean,
        skip: Int,
        limit: Int
    ) = withContext(Dispatchers.IO) {
        remoteQueryAllChannelListSync(context, kw, joined, needJoinedParams, skip, limit)
    }

    suspend fun queryRemoteCreateChannelSuspend(context: Context, request: CreateChannelRequest) =
        withContext(Dispatchers.IO) {
            remoteQueryCreateChannelSync(context, request)
        }

    suspend fun queryRemoteChannelDetailSuspend(context: Context, channelId: String) =
        withContext(Dispatchers.IO) {
            remoteQueryChannelDetailSync(context, channelId)
        }

    suspend fun queryRemoteJoinChannelSuspend(
        context: Context,
        channelId: String,
        request: ChannelJoinRequest
    ) =
        withContext(Dispatchers.IO) {
            remoteQueryJoinChannelSync(context, channelId, request)
        }

    /**
     * Declaring Unit discards whatever the blocking call returns, so callers learn of failure only
     * through a thrown exception. The same holds for every wrapper below declared with a Unit
     * result.
     */
    suspend fun queryRemoteTraceChannelSuspend(context: Context, channelId: String): Unit =
        withContext(Dispatchers.IO) {
            remoteQueryTraceChannelSync(context, channelId)
        }

    suspend fun queryRemoteLeaveChannelSuspend(context: Context, channelId: String): Unit =
        withContext(Dispatchers.IO) {
            remoteQueryLeaveChannelSync(context, channelId)
        }

    suspend fun queryRemoteAddChannelAdminSuspend(
        context: Context,
        channelId: String,
        request: ChannelMembersRequest
    ) = withContext(Dispatchers.IO) {
        remoteQueryAddChannelAdminSync(context, channelId, request)
    }

    suspend fun queryRemoteRemoveChannelAdminSuspend(
        context: Context,
        channelId: String,
        request: ChannelMembersRequest
    ) = withContext(Dispatchers.IO) {
        remoteQueryRemoveChannelAdminSync(context, channelId, request)
    }

    suspend fun queryRemoteMuteChannelSuspend(
        context: Context,
        channelId: String,
        request: ChannelMembersMuteRequest
    ): Unit =
        withContext(Dispatchers.IO) {
            remoteQueryMuteChannelSync(context, channelId, request)
        }

    suspend fun queryRemoteUnMuteChannelSuspend(
        context: Context,
        channelId: String,
        request: ChannelMembersRequest
    ): Unit = withContext(Dispatchers.IO) {
        remoteQueryUnMuteChannelSync(context, channelId, request)
    }

    /**
     * Unlike the suspend wrappers, this returns a Job immediately. The single fetch runs on IO,
     * because flowOn only shifts the upstream emit. block then runs on the dispatcher of the
     * context's coroutine scope, once per successful fetch. If the fetch throws, block is not
     * called. Cancelling the returned Job, or the scope it was launched in, stops a pending
     * delivery.
     */
    fun queryRemoteChannelMembers(
        context: Context,
        channelId: String,
        states: String,
        skip: Int,
        block: (channelMemberListResult: ChannelMemberListResult) -> Unit
    ): Job =
        flow {
            // states and skip are passed through unchanged, so paging is the caller's job: for
            // example skip 0 for the first page, then skip equal to the number of members already
            // received.
            val channelMemberListResult = remoteQueryChannelMembers(context, channelId, states, skip)
            emit(channelMemberListResult)
        }.flowOn(Dispatchers.IO)
            .onEach {
                block.invoke(it)
            }
            .catch {
            }
            .launchIn(context.getCoroutineScope())


    suspend fun queryRemoteModifyChannelSuspend(
        context: Context,
        channelId: String,
        request: ChannelModifyRequest
    ): Unit = withContext(Dispatchers.IO) {
        remoteQueryModifyChannelSync(context, channelId, request)
    }

    /**
     * Suspends until the allocate-channel fetch finishes. Anything it returns is dropped because
     * of the Unit result.
     */
    suspend fun queryRemoteAllocateChannelSuspend(context: Context): Unit = withContext(Dispatchers.IO) {
        fetchAllocateChannels(context)
    }

    /**
     * Does nothing when no user is logged in, leaving the cache as it was. The permission query is
     * only launched here, not awaited, so the cache may still be unset when this returns and
     * getOrganizations runs.
     */
    fun initData(context: Context) {
        if (LoginUserInfo.getInstance().isLogin(context)) {
            queryRemoteChannelPermission(context)
            ChannelFuncHelper.getOrganizations()
        }
    }

    /**
     * Launches one permission fetch on IO and writes the result in onEach. A throwing fetch lands
     * in catch, which clears the cache. For example, after publicChannel was true, a failed
     * refresh makes hasNewPublicChannelPermission return false. The returned Job can be cancelled
     * before the write happens.
     */
    fun queryRemoteChannelPermission(context: Context): Job = flow {
        val channelPermission = queryChannelPermission()
        emit(channelPermission)
    }.flowOn(Dispatchers.IO)
        .onEach {
            channelPermission = it
        }
        .catch {
            channelPermission = null
        }
        .launchIn(context.getCoroutineScope())

    suspend fun queryRemoteDismissChannelSuspend(context: Context, channelId: String): Unit =
        withContext(Dispatchers.IO) {
            remoteQueryDismissChannelSync(context, channelId)
        }

    /**
     * Suspends on IO until the joined-channel detail arrives, and hands back the sync function's
     * result as is.
     */
    suspend fun queryRemoteJoinedChannelDetailSuspend(context: Context, channelId: String) =
        withContext(Dispatchers.IO) {
            remoteQueryJoinedChannelDetailSync(context, channelId)
        }

    /**
     * Assigns the result from inside the IO block to a local and returns it after withContext
     * resumes, so the value is the one the blocking call produced. The result is null only if that
     * call returns null. An exception from the call propagates, and no partial result is returned.
     */
    suspend fun queryRemoteChannelOfflineMessages(context: Context, channelId: String, endTime: Long): HttpResult? {
        var httpResult: HttpResult? = null
        withContext(Dispatchers.IO) {
            // endTime is forwarded unchanged as the time bound of the offline-message query.
            httpResult = remoteQueryChannelOfflineMessages(context, channelId, endTime)
        }
        return httpResult
    }

    /**
     * Every id carried in the ChannelIdsRequest is sent in one remote call, and the result comes
     * back as is.
     */
    suspend fun queryRemoteChannelTraces(context: Context, request: ChannelIdsRequest) = withContext(Dispatchers.IO) {
        remoteQueryChannelTraces(context, request)
    }

    /**
     * Takes no channel id, so the message query is decided entirely by the remote function and the
     * context.
     */
    suspend fun queryRemoteChannelMessages(context: Context) = withContext(Dispatchers.IO) {
        remoteQueryChannelMessages(context)
    }

    suspend fun queryRemoteKickChannelMemberSuspend(
        context: Context,
        channelId: String,
        request: ChannelMembersRequest
    ): Unit =
        withContext(Dispatchers.IO) {
            remoteQueryKickChannelMemberSync(context, channelId, request)
        }

    /**
     * Hands the channel to the single member named in ChannelMemberRequest. Like the other member
     * changes, it reports nothing back, and failures surface only as exceptions.
     */
    suspend fun queryRemoteTransferChannelSuspend(
        context: Context,
        channelId: String,
        request: ChannelMemberRequest
    ): Unit = withContext(Dispatchers.IO) {
        remoteQueryTransferChannelSync(context, channelId, request)
    }

    /**
     * Unlike kick and transfer, this returns the invite call's result to the caller instead of
     * discarding it.
     */
    suspend fun queryRemoteInviteChannelMemberSuspend(
        context: Context,
        channelId: String,
        request: ChannelInviteRequest
    ) = withContext(Dispatchers.IO) {
        remoteQueryInviteChannelMemberSync(context, channelId, request)
    }

    suspend fun queryRemoteChannelShareListSync(context: Context, channelId: String) =
        withContext(Dispatchers.IO) {
            remoteQueryChannelShareListSync(context, channelId)
        }

    /**
     * Returns the created share's result, which callers can use to obtain the link.
     * queryDelChannelShareSync and queryChannelShareDetailSync then address it by linkId.
     */
    suspend fun queryCreateChannelShareSync(
        context: Context,
        channelId: String,
        request: ChannelCreateShareRequest
    ) = withContext(Dispatchers.IO) {
        remoteCreateChannelShareSync(context, channelId, request)
    }

    /**
     * Deletes one share link, identified by both channelId and linkId. It returns nothing.
     */
    suspend fun queryDelChannelShareSync(context: Context, channelId: String, linkId: String): Unit =
        withContext(Dispatchers.IO) {
            remoteDelChannelShareSync(context, channelId, linkId)
        }

    suspend fun queryChannelShareDetailSync(context: Context, linkId: String) =
        withContext(Dispatchers.IO) {
            remoteChannelShareDetailSync(context, linkId)
        }

    suspend fun queryChannelScopeSync(context: Context, channelId: String) =
        withContext(Dispatchers.IO) {
            remoteQueryChannelScopeSync(context, channelId)
        }

    /**
     * Pairs with queryChannelScopeSync: that one reads the scope and this one writes it,
     * discarding the response.
     */
    suspend fun queryModifyChannelScopeSync(
        context: Context,
        channelId: String,
        request: ChannelScopeModifyRequest
    ): Unit = withContext(
        Dispatchers.IO
    ) {
        remoteModifyChannelScopeSync(context, channelId, request)
    }

    /**
     * Even though the name suggests a read, this sends a ChannelSettingRequest and discards the
     * response.
     */
    suspend fun queryChannelSettingSync(
        context: Context,
        channelId: String,
        request: ChannelSettingRequest
    ): Unit = withContext(Dispatchers.IO) {
        remoteQueryChannelSettingSync(context, channelId, request)
    }

    /**
     * The isSePro check comes first, so for that customer it returns false whatever the cache
     * holds. Otherwise either flag is enough: publicChannel false with privateChannel true gives
     * true, and a null cache gives false. The three checks below read only the cache and do not
     * consult isSePro.
     */
    fun hasNewChannelPermission(): Boolean {
        if (CustomerHelper.isSePro(ctxApp)) {
            return false
        }

        val channelPermission = this.channelPermission ?: return false
        return channelPermission.publicChannel || channelPermission.privateChannel
    }

    fun hasNewPublicChannelPermission(): Boolean {
        val channelPermission = this.channelPermission ?: return false
        return channelPermission.publicChannel
    }

    fun hasNewPrivateChannelPermission(): Boolean {
        val channelPermission = this.channelPermission ?: return false
        return channelPermission.privateChannel
    }

    /**
     * Reports only the hasScopes flag, independent of the public and private flags. It is false
     * whenever the cache is null.
     */
    fun hasNewChannelScopes(): Boolean {
        val channelPermission = this.channelPermission ?: return false
        return channelPermission.hasScopes
    }

}

private suspend fun FlowCollector<ChannelMemberListResult?>.channelManagerQueryRemoteChannelMembers3(it: Throwable) {
    ErrorHandleUtil.handleError(it)
}

private fun channelManagerQueryRemoteChannelMessages2(context: Context) = remoteChannelMessagesSync(context)

private fun channelManagerQueryRemoteChannelOfflineMessages2(result: Ref.ObjectRef<HttpResult>, context: Context, channelId: String, ts: Long) {
    result.element = remoteChannelOfflineMessagesSync(context, channelId, ts)
}

private suspend fun FlowCollector<ChannelPermission?>.channelManagerQueryRemoteChannelPermission1() {
    val channelPermission = remoteQueryChannelPermissionSync()
    emit(channelPermission)
}

private suspend fun channelManagerQueryRemoteChannelPermission2(it: ChannelPermission?) {
    ChannelManager.setChannelPermission(it)
}

private suspend fun FlowCollector<ChannelPermission?>.channelManagerQueryRemoteChannelPermission3(it: Throwable) {
}

private fun channelManagerQueryRemoteChannelShareListSync2(context: Context, channelId: String) = remoteQueryChannelShareListSync(context, channelId)

private fun channelManagerQueryRemoteChannelTraces2(context: Context, channelIds: ChannelIdsRequest) = remoteChannelTracesSync(context, channelIds)

private fun channelManagerQueryRemoteCreateChannelSuspend2(context: Context, createChannelRequest: CreateChannelRequest) = remoteCreateChannelSync(context, createChannelRequest)

private fun channelManagerQueryRemoteDismissChannelSuspend2(context: Context, channelId: String) {
    remoteQueryDismissChannelSync(context, channelId)
}

private fun channelManagerQueryRemoteInviteChannelMemberSuspend2(context: Context, channelId: String, channelInviteRequest: ChannelInviteRequest) = remoteQueryInviteChannelMemberSync(context, channelId, channelInviteRequest)
