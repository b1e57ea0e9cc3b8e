/*
 * Wraps FederationDiscussionManager's synchronous or flow-returning operations so callers get
 * results through lambdas or BaseNetWorkListener callbacks. Most functions build a cold flow and
 * move the upstream work to Dispatchers.IO with flowOn. Results are delivered in onEach, which
 * runs in the scope from context.getCoroutineScope(), not on IO, and launchIn starts the flow in
 * that scope. Where catch follows onEach, exceptions from the work and from the listener's
 * onSuccess both go to NetworkHttpResultErrorHandler.handleHttpError. The ShowListItem variants
 * narrow contacts to federation user types and forward to the plain variants; local removal uses
 * DbThreadPoolExecutor instead.
 */
package com.selnotro.atwork.modules.federation.manager

import android.content.Context
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.federation.FederationBaseUser
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.infrastructure.model.federation.data.FederationDiscussionProfileData
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.federation.db.localSearchFederationDiscussion
import com.w6s.getCtxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

// region search
fun FederationDiscussionManager.searchFederationDiscussion(context: Context, federationSerialNo: String, searchValue: String, block: (List<FederationDiscussion>) -> Unit) {
    // No catch is attached, so an exception from the local search ends the launched job and is
    // left to the scope, and block is then never called.
    flow<List<FederationDiscussion>> {
        emit(localSearchFederationDiscussion(searchValue, federationSerialNo))
    }.flowOn(Dispatchers.IO)
        .onEach { block(it) }
        .launchIn(context.getCoroutineScope())
}

/**
 * Same pattern as the plain search, but it runs the member-and-session variant of the local
 * search.
 */
fun FederationDiscussionManager.searchFederationDiscussionWithMemberAndSession(context: Context, federationSerialNo: String, searchValue: String, block: (List<FederationDiscussion>) -> Unit) {
    flow<List<FederationDiscussion>> {
        // This call is the only difference from searchFederationDiscussion.
        emit(localSearchFederationDiscussionWithMemberAndSessionSync(searchValue, federationSerialNo))
    }
        .flowOn(Dispatchers.IO)
        .onEach { block(it) }
        .launchIn(context.getCoroutineScope())
}
// endregion

fun FederationDiscussionManager.queryAllDiscussionCombo(context: Context, federationSerialNo: String, block: (List<FederationDiscussion>) -> Unit) {
    // The overload without a callback supplies the flow, and flowOn moves its upstream to IO here.
    // block is invoked once for every value that flow emits, and any exception is left to the
    // scope.
    queryAllDiscussionCombo(context, federationSerialNo)
        .flowOn(Dispatchers.IO)
        .onEach { block(it) }
        .launchIn(context.getCoroutineScope())
}

fun FederationDiscussionManager.queryFederationDiscussionCombo(context: Context, federationDiscussionId: String, federationSerialNo: String, listener: BaseNetWorkListener<FederationDiscussion>) {

    // The argument order differs from this function's own signature: the serial number is passed
    // before the discussion id.
    queryFederationDiscussionComboSync(context, federationSerialNo, federationDiscussionId)
        .flowOn(Dispatchers.IO)
        .onEach {
            // Logged on every emission, before the listener is called, so repeated log lines show
            // repeated deliveries.
            LogUtil.v("[federation] queryFederationDiscussionResultComboSync 下游收到消息")
            listener.onSuccess(it)
        }
        .catch {
            // This also catches exceptions thrown by listener.onSuccess in the onEach above,
            // because catch sees everything upstream of it.
            NetworkHttpResultErrorHandler.handleHttpError(it, listener)
        }.launchIn(context.getCoroutineScope())
}

/**
 * local and remote are passed unchanged to the synchronous query, which decides which sources are
 * consulted.
 */
fun FederationDiscussionManager.queryFederationDiscussion(context: Context, federationSerialNo: String, federationDiscussionId: String, local: Boolean = true, remote: Boolean = true, listener: BaseNetWorkListener<FederationDiscussion>) {
    flow {
        val result = queryFederationDiscussionResultSync(context, federationSerialNo, federationDiscussionId, local, remote)
        // When the result holds no discussion, its httpResult is turned into an exception and
        // thrown, so catch below reports it through handleHttpError and onSuccess is skipped.
        emit(result.getFederationDiscussion() ?: throw NetworkHttpResultErrorHandler.toException(result.httpResult))
    }.flowOn(Dispatchers.IO)
        .onEach { listener.onSuccess(it) }
        .catch { NetworkHttpResultErrorHandler.handleHttpError(it, listener) }
        .launchIn(context.getCoroutineScope())
}


// region user（将列表对象中的成员转换为联邦用户）

/**
 * 通过FederationUser（转换自ShowListItem的List）列表创建联邦讨论组
 */
fun FederationDiscussionManager.federationDiscussionCreateFromContacts(context: Context, federationSerialNo: String, federationContacts: List<ShowListItem>, listener: BaseNetWorkListener<FederationDiscussion>) {

    // mapNotNull with a safe cast keeps only FederationUser items. For example, three contacts
    // with one non-federation entry forward two users. An empty or fully filtered list is still
    // forwarded.
    federationDiscussionCreate(context, federationSerialNo, federationContacts.mapNotNull { it as? FederationUser }, listener)
}

/**
 * 通过ShowListItem列表邀请联邦讨论组成员
 */
fun FederationDiscussionManager.federationDiscussionInviteFromContact(context: Context, federationSerialNo: String, discussionId: String, federationContacts: List<ShowListItem>, listener: BaseNetWorkListener<FederationDiscussion>) {
    // Uses the same filtering as creation, so contacts that are not FederationUser are silently
    // dropped from the invite.
    federationDiscussionInvite(context, federationSerialNo, discussionId, federationContacts.mapNotNull { it as? FederationUser }, listener)
}

/**
 * 踢出一个ShowListItem成员，非联邦用户时忽略
 */
fun FederationDiscussionManager.federationDiscussionKickFromContact(context: Context, federationSerialNo: String, discussionId: String, memberContact: ShowListItem, listener: BaseNetWorkListener<FederationDiscussion>) {
    (memberContact as? FederationBaseUser)?.let { federationDiscussionKick(context, federationSerialNo, discussionId, it, listener) }
}

// endregion

// region normal

/**
 * 通过FederationUser列表创建联邦讨论组
 */
fun FederationDiscussionManager.federationDiscussionCreate(context: Context, federationSerialNo: String, federationUsers: List<FederationUser>, listener: BaseNetWorkListener<FederationDiscussion>) {
    // The created discussion returned by the synchronous call is the value handed to
    // listener.onSuccess.
    flow<FederationDiscussion> {
        emit(federationDiscussionCreateSync(context, federationSerialNo, federationUsers))
    }.flowOn(Dispatchers.IO)
        .onEach { listener.onSuccess(it) }
        .catch { NetworkHttpResultErrorHandler.handleHttpError(it, listener) }
        .launchIn(context.getCoroutineScope())
}

/**
 * 踢出一个成员
 */
fun FederationDiscussionManager.federationDiscussionKick(context: Context, federationSerialNo: String, discussionId: String, member: FederationBaseUser, listener: BaseNetWorkListener<FederationDiscussion>) {
    // The discussion returned after the kick is what the listener receives.
    flow<FederationDiscussion> {
        emit(federationDiscussionKickSync(context, federationSerialNo, discussionId, member))
    }.flowOn(Dispatchers.IO)
        .onEach { listener.onSuccess(it) }
        .catch { NetworkHttpResultErrorHandler.handleHttpError(it, listener) }
        .launchIn(context.getCoroutineScope())
}

/**
 * 通过FederationUser列表邀请联邦讨论组成员
 */
fun FederationDiscussionManager.federationDiscussionInvite(context: Context, federationSerialNo: String, discussionId: String, federationUsers: List<FederationUser>, listener: BaseNetWorkListener<FederationDiscussion>) {
    // An empty federationUsers list is passed through as is; this wrapper does no check of its
    // own.
    flow<FederationDiscussion> {
        emit(federationDiscussionInviteSync(context, federationSerialNo, discussionId, federationUsers))
    }.flowOn(Dispatchers.IO)
        .onEach { listener.onSuccess(it) }
        .catch { NetworkHttpResultErrorHandler.handleHttpError(it, listener) }
        .launchIn(context.getCoroutineScope())
}

/**
 * 退出联邦讨论组
 */
fun FederationDiscussionManager.federationDiscussionQuit(context: Context, federationDiscussion: FederationDiscussion, listener: BaseCallBackNetWorkListener) {
    // The value returned by the quit call is emitted only to trigger onEach;
    // BaseCallBackNetWorkListener.onSuccess takes no argument, so that value is discarded.
    flow {
        emit(federationDiscussionQuitSync(context, federationDiscussion))
    }.flowOn(Dispatchers.IO)
        .onEach { listener.onSuccess() }
        .catch { NetworkHttpResultErrorHandler.handleHttpError(it, listener) }
        .launchIn(context.getCoroutineScope())
}

/**
 * 解散联邦讨论组
 */
fun FederationDiscussionManager.federationDiscussionDismiss(context: Context, federationSerialNo: String, discussionId: String, listener: BaseCallBackNetWorkListener) {
    // Same shape as quit: success carries no data, and failures go through handleHttpError.
    flow {
        emit(federationDiscussionDismissSync(context, federationSerialNo, discussionId))
    }.flowOn(Dispatchers.IO)
        .onEach { listener.onSuccess() }
        .catch { NetworkHttpResultErrorHandler.handleHttpError(it, listener) }
        .launchIn(context.getCoroutineScope())
}

/**
 * 修改联邦讨论组资料
 */
fun FederationDiscussionManager.federationDiscussionProfileModify(context: Context, federationSerialNo: String, discussionId: String, profileData: FederationDiscussionProfileData, listener: BaseNetWorkListener<FederationDiscussion>) {
    // The listener receives the discussion returned by the modify call.
    flow {
        emit(federationDiscussionProfileModifySync(context, federationSerialNo, discussionId, profileData))
    }.flowOn(Dispatchers.IO)
        .onEach { listener.onSuccess(it) }
        .catch { NetworkHttpResultErrorHandler.handleHttpError(it, listener) }
        .launchIn(context.getCoroutineScope())
}

/**
 * 检查联邦讨论组已读功能阈值，结果通过 resultHandler 回调
 */
fun FederationDiscussionManager.touchFederationDiscussionReadFeatureThreshold(context: Context, federationSerialNo: String, discussionId: String, resultHandler: (Boolean) -> Unit) {
    // This wrapper adds no flowOn and no catch, so the returned flow runs where its own operators
    // place it. An exception reaches the scope rather than resultHandler.
    touchFederationDiscussionReadFeatureThreshold(context, federationSerialNo, discussionId).onEach { resultHandler(it) }.launchIn(context.getCoroutineScope())
}

// endregion


fun FederationDiscussionManager.localFederationDiscussionRemove(federationSerialNo: String, discussionId: String) {
    // Runs as fire-and-forget on the database executor with the application context from
    // getCtxApp(), which is why no Context parameter is needed. No callback reports completion or
    // failure.
    DbThreadPoolExecutor.getInstance().execute { removeFederationDiscussionDbAndCacheSync(getCtxApp(), federationSerialNo, discussionId) }
}

/**
 * When local and remote are omitted, Kotlin overload resolution prefers this overload over relying
 * on the defaults of the fuller one.
 */
fun FederationDiscussionManager.queryFederationDiscussion(context: Context, federationSerialNo: String, federationDiscussionId: String, listener: BaseNetWorkListener<FederationDiscussion>) {
    // Both sources are enabled, matching the default values of the fuller overload.
    queryFederationDiscussion(context, federationSerialNo, federationDiscussionId, true, true, listener)
}
