/*
 * Extension functions on FederationUserManager that run its blocking sync calls off the caller's
 * thread and report back through listeners. Fire-and-forget work goes to an IO coroutine or to the
 * DB thread pool. Query-style calls build a cold flow whose upstream runs on Dispatchers.IO,
 * collected in the given context's coroutine scope. Each value reaches the listener's onSuccess,
 * and any failure goes to NetworkHttpResultErrorHandler.handleHttpError.
 */
package com.selnotro.atwork.modules.federation.manager

import android.content.Context
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.coroutine.launchSafely
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.federation.FederationMetaUser
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.federation.cache.FederationUserCache
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Launched on the app-wide scope from ctxApp instead of a caller's context, so it does not depend
 * on any screen's scope and always checks against ctxApp.
 */
fun FederationUserManager.checkModifyFederationUser() {
    ctxApp.getCoroutineScope().launchSafely(Dispatchers.IO) {
        checkModifyFederationUserSync(ctxApp)
    }
}

/**
 * 校验用户的名字及头像信息的更新情况, 并入本地缓存
 */
fun FederationUserManager.updateUserBasicInfo(context: Context, federationMetaUser: FederationMetaUser, name: String, avatar: String?) {
    // The cache lookup runs on the caller's thread; only the DB work is moved to the pool.
    val federationUser = FederationUserCache.getFederationUser(federationMetaUser.federationId, federationMetaUser.federationUserId)
    if (null != federationUser) {
        // A DB write is queued only when the cached name or avatar differs, so repeated identical
        // updates cost nothing.
        if (federationUser.isDisplayMetaDataDifferent(name, avatar)) {
            DbThreadPoolExecutor.getInstance().execute {
                doUpdateUserBasicInfoSync(federationUser, name, avatar)
            }
        }

    } else {
        // With no cached user there is nothing to compare, so the full check is handed to
        // checkUpdateUserBasicInfoSync on the DB pool.
        DbThreadPoolExecutor.getInstance().execute {
            checkUpdateUserBasicInfoSync(context, federationMetaUser, name, avatar)
        }
    }
}



fun FederationUserManager.starFederationUser(
    context: Context, federationSerialNo: String, federationUserId: String,
    federationUserSaveFallBack: FederationUser?, listener: BaseCallBackNetWorkListener
) {
    {
        // The lambda becomes a one-element flow; flowOn below makes it run on IO, while onEach and
        // catch run in the collector's scope.
        starFederationUserSync(context, federationSerialNo, federationUserId, federationUserSaveFallBack)
    }
        .asFlow()
        .flowOn(Dispatchers.IO)
        .onEach {
            // The sync call's return value is ignored; only completion without an exception counts
            // as success.
            listener.onSuccess()
        }
        .catch { e ->
            NetworkHttpResultErrorHandler.handleHttpError(e, listener)
        }
        .launchIn(context.getCoroutineScope())
}


fun FederationUserManager.queryLoginFederationUser(
    context: Context, federationSerialNo: String,
    listener: BaseNetWorkListener<FederationUser>
) {
    { queryLoginFederationUserSync(context, federationSerialNo) }.asFlow()
        .flowOn(Dispatchers.IO)
        .onEach {
            // Because catch sits after onEach, an exception thrown inside onSuccess is also routed
            // to the error handler.
            listener.onSuccess(it)
        }
        .catch {
            NetworkHttpResultErrorHandler.handleHttpError(it, listener)
        }
        .launchIn(context.getCoroutineScope())
}

fun FederationUserManager.queryFederationUser(
    context: Context, federationSerialNo: String, federationUserId: String,
    listener: BaseNetWorkListener<FederationUser>
) {
    {
        val result = queryFederationUserResultSync(context, federationSerialNo, federationUserId)
        // A null user is turned into an exception built from result.httpResult, so it takes the
        // catch path and the listener never gets onSuccess with null.
        getFederationUser(result) ?: throw NetworkHttpResultErrorHandler.toException(result.httpResult)
    }.asFlow()
        .flowOn(Dispatchers.IO)
        .onEach {
            listener.onSuccess(it)
        }
        .catch { e ->
            NetworkHttpResultErrorHandler.handleHttpError(e, listener)
        }
        .launchIn(context.getCoroutineScope())
}

fun FederationUserManager.queryFederationUserCombo(
    context: Context, federationSerialNo: String, federationDiscussionId: String,
    listener: BaseNetWorkListener<FederationUser>
) {
    // This calls the flow-returning overload without a listener, not this function, so there is no
    // recursion; onSuccess fires once per emitted value.
    queryFederationUserCombo(context, federationSerialNo, federationDiscussionId)
        .flowOn(Dispatchers.IO)
        .onEach {
            LogUtil.v("[federation] queryFederationUserCombo 下游收到消息")
            listener.onSuccess(it)
        }
        .catch { e ->
            NetworkHttpResultErrorHandler.handleHttpError(e, listener)
        }
        .launchIn(context.getCoroutineScope())
}

fun FederationUserManager.searchFederationUser(
    context: Context, federationSerialNo: String, content: String,
    listener: BaseNetWorkListener<List<FederationUser>>
) {
    // This is the same pattern as the combo query: onSuccess runs once for each list the search
    // flow emits.
    searchFederationUser(context, federationSerialNo, content)
        .flowOn(Dispatchers.IO)
        .onEach {
            listener.onSuccess(it)
        }
        .catch {
            NetworkHttpResultErrorHandler.handleHttpError(it, listener)
        }
        .launchIn(context.getCoroutineScope())
}
