/*
 * Resolves work status for the login user and for other users, loads status icons lazily, and
 * orders status lists for display. Other users' snapshots come from a memory cache first, then a
 * local table, then a chunked remote query. Each later step writes its rows back into the earlier
 * stores, and the shared hit set records which ids were already read from the table. Set, select,
 * unselect and delete run a blocking remote call on the IO dispatcher and then update the login
 * user's stored status. clear() resets the IM service, the hit set, the snapshot cache and the
 * cached status list together.
 */
package com.selnotro.atwork.modules.workStatus.service

import android.content.Context

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.coroutine.launchSafely
import com.selnotro.atwork.api.sdk.workStatus.model.DeleteWorkStatusRequest
import com.selnotro.atwork.api.sdk.workStatus.model.SetWorkStatusRequest
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.workStatus.SystemWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.UserWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatusSnapshot
import com.selnotro.atwork.infrastructure.model.workStatus.data.UserWorkStatusData
import com.selnotro.atwork.infrastructure.model.workStatus.data.toUserWorkStatus
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper
import com.selnotro.atwork.modules.workStatus.forbiddenManual
import com.selnotro.atwork.modules.workStatus.data.local.cache.WorkStatusCache
import com.selnotro.atwork.modules.workStatus.data.local.db.localBatchPutUserWorkStatusSnapshotListAndCleanSync
import com.selnotro.atwork.modules.workStatus.data.local.db.localGetUserWorkStatusSnapshotListSync
import com.selnotro.atwork.modules.workStatus.data.remote.remoteDeleteWorkStatusSync
import com.selnotro.atwork.modules.workStatus.data.remote.remoteQueryUserWorkStatusSnapshotListChunkedSuspend
import com.selnotro.atwork.modules.workStatus.data.remote.remoteQueryWorkStatusListDisplaySuspend
import com.selnotro.atwork.modules.workStatus.data.remote.remoteSetWorkStatusSync
import com.selnotro.atwork.modules.workStatus.model.WorkStatusIcon
import com.selnotro.atwork.modules.workStatus.model.WorkStatusIconMappingData
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatus
import com.selnotro.atwork.modules.workStatus.ui.model.IDisplayWorkStatus
import com.selnotro.atwork.modules.workStatus.ui.model.NewWorkStatus
import com.selnotro.atwork.modules.workStatus.ui.model.NoWorkStatus
import com.w6s.ctxApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow

object WorkStatusManager {

    /**
     * Filled only by checkWorkStatusIconMappingData; until then the fast icon lookup returns null.
     */
    private lateinit var workStatusIconMappingData: WorkStatusIconMappingData
    /**
     * Last result of queryRemoteWorkStatusListDisplaySuspend, or null before the first query and
     * after clear().
     */
    private var workStatusListData: Pair<List<UserWorkStatus>, List<SystemWorkStatus>>? = null

    /**
     * Ids whose snapshot was already read from the local table since the last clear(). They count
     * as known, so they are not queried from the table again even when the cache has no entry for
     * them. Every access is synchronized on the set itself.
     */
    private val persistentDataHitSet = HashSet<String>()

    fun clear() {
        WorkStatusIMService.clear()
        synchronized(persistentDataHitSet) { persistentDataHitSet.clear() }
        WorkStatusCache.clear()
        workStatusListData = null
    }

    fun getWorkStatusListData() = workStatusListData

    /**
     * 获取外部工作状态来源的配置值，可能为空
     */
    fun getWorkStatusIdSourceExternalEnvValueOrNull() = DomainSettingsManager.getInstance().getEnvSettingValueOrNull("WORK_STATUS_ID_SOURCE_EXTERNAL")


    /**
     * 当前登录用户的工作状态是否合法且被禁止手动设置
     */
    fun isCurrentLoginUserWorkStatusLegalAndForbiddenManual(): Boolean {
        // With no stored login status the answer is false, not an exception.
        return getLocalLoginUserWorkStatus(ctxApp)?.let {
            forbiddenManual(it)
        } ?: false
    }


    /**
     * 检查本地用户的工作状态是否表明为“请勿打扰”，true 为“请勿打扰”
     * @param context 上下文
     * @return true 为“请勿打扰”； false 为“不请勿打扰”
     */
    fun checkLocalLoginUserWorkStatusCannotDisturbed(context: Context) = getLocalLoginUserWorkStatus(context)?.let { !it.suggestion } ?: false

    fun getLocalLoginUserWorkStatus(context: Context) = LoginUserInfo.getInstance().getLoginUserWorkStatus(context)

    /**
     * Passing null removes the stored status; remoteSetWorkStatusAndUpdateLocalSync does this for
     * a disabled status.
     */
    fun updateLocalLoginUserWorkStatus(context: Context, workStatusData: UserWorkStatusData?) {
        LoginUserInfo.getInstance().setLoginUserWorkStatus(context, workStatusData)
    }
    fun checkRefreshSessionsWorkStatusSnapshot() {
        val context = ctxApp
        val sessions = ChatSessionDataWrap.getInstance().sessions
        // Only user-type sessions are refreshed; group and other session types are filtered out
        // before the query.
        val userSessionIds = sessions.filter { it.isUserType }.map { it.id }
        checkRefreshUsersWorkStatusSnapshot(context, userSessionIds)
    }

    fun checkRefreshUsersWorkStatusSnapshot(context: Context, userIds: List<String>) {
        LogUtil.v("[workStatus] start checkRefreshUsersWorkStatusSnapshot userIds: $userIds")
        // An empty list returns before any coroutine is launched.
        if (userIds.isEmpty()) {
            return
        }
        // Local data is loaded and announced first so sessions can redraw quickly, then the remote
        // result follows. Each step notifies only the user ids it actually returned.
        context.getCoroutineScope().launchSafely {
            LogUtil.v("[workStatus] start queryLocalUserWorkStatusSnapshotListSuspend")
            val localResult = context.queryLocalUserWorkStatusSnapshotListSuspend(userIds)
            SessionRefreshHelper.notifyRefreshSession(localResult.map { it.userId })
            LogUtil.v("[workStatus] start queryRemoteUserWorkStatusSnapshotListSuspend")
            val remoteResult = context.queryRemoteUserWorkStatusSnapshotListSuspend(userIds)
            SessionRefreshHelper.notifyRefreshSession(remoteResult.map { it.userId })
        }
    }

    /**
     * Cold flow that emits up to three values in order: the cached snapshot (possibly null), the
     * local snapshot if found, and the remote snapshot if found. A collector should treat each
     * later value as replacing the earlier one.
     */
    fun getWorkStatusSnapshotComboFlow(context: Context, userId: String) = flow {
        emit(getWorkStatusSnapshotFast(userId))
        context.queryLocalUserWorkStatusSnapshotOrNullSuspend(userId)?.let {
            emit(it)
        }
        context.queryRemoteUserWorkStatusSnapshotOrNullSuspend(userId)?.let {
            emit(it)
        }
    }

    /**
     * Memory only, with no IO; returns null when the user is not cached.
     */
    fun getWorkStatusSnapshotFast(userId: String): WorkStatusSnapshot? {
        return WorkStatusCache.getWorkStatus(userId)
    }


    /**
     * random() throws NoSuchElementException if the parsed mapping has no items.
     */
    suspend fun getRandomWorkStatusIcon(): WorkStatusIcon {
        checkWorkStatusIconMappingData()
        return workStatusIconMappingData.items.random()
    }

    suspend fun getWorkStatusIconCanSelect(): WorkStatusIconMappingData {
        checkWorkStatusIconMappingData()
        return workStatusIconMappingData
    }

    suspend fun getWorkStatusIcon(iconName: String): WorkStatusIcon? {
        checkWorkStatusIconMappingData()
        return getWorkStatusIconFast(iconName)
    }
    /**
     * Non-suspending lookup. It returns null before the mapping is loaded or when no icon has this
     * name; the first matching icon wins.
     */
    fun getWorkStatusIconFast(iconName: String): WorkStatusIcon? {
        if (!::workStatusIconMappingData.isInitialized) {
            return null
        }
        return workStatusIconMappingData.items.firstOrNull { iconName == it.iconName }
    }

    /**
     * Reads work_status.json from the assets on the IO dispatcher and parses it into the mapping.
     * It does nothing once the field is initialized, so later callers reuse the parsed data.
     */
    private suspend fun checkWorkStatusIconMappingData() {
        if (!::workStatusIconMappingData.isInitialized) {
            withContext(Dispatchers.IO) {
                val iconMappingJson = FileUtil.getFromAssets(ctxApp, "work_status.json")
                workStatusIconMappingData = JsonUtil.fromJson(
                    iconMappingJson,
                    WorkStatusIconMappingData::class.java
                )
            }
        }
    }

    fun washWorkStatusListDisplay(workStatusList: List<IDisplayWorkStatus>): List<IDisplayWorkStatus> {
        // Sorts, swaps system presets for the user statuses copied from them, then removes
        // duplicates by id. Example: [No, U1 with sourceStatusId S2, S1, S2] maps to [No, U1, S1,
        // U1]. Reversing gives [U1, S1, U1, No], distinctBy gives [U1, S1, No], and reversing
        // again gives [No, S1, U1], so U1 ends up in S2's slot.
        return workStatusList
            .sortedWith { o1, o2 ->
                if (o1 is NoWorkStatus) {
                    return@sortedWith -1
                }

                if (o2 is NoWorkStatus) {
                    return@sortedWith 1
                }

                if (o1 is NewWorkStatus) {
                    return@sortedWith -1
                }

                if (o2 is NewWorkStatus) {
                    return@sortedWith 1
                }

                // Between two displayed statuses, user statuses come first with the newest
                // createTime first. System statuses follow in ascending sortOrder.
                if (o1 is DisplayWorkStatus && o2 is DisplayWorkStatus) {
                    val workStatus1 = o1.workStatus
                    val workStatus2 = o2.workStatus
                    if (workStatus1 is UserWorkStatus && workStatus2 is UserWorkStatus) {
                        return@sortedWith workStatus2.createTime.compareTo(workStatus1.createTime)
                    }

                    if (workStatus1 is SystemWorkStatus && workStatus2 is SystemWorkStatus) {
                        return@sortedWith workStatus1.sortOrder.compareTo(workStatus2.sortOrder)

                    }
                    if (workStatus1 is UserWorkStatus) {
                        return@sortedWith -1
                    }
                    return@sortedWith 1
                }

                // Any other pair compares equal, and sortedWith is stable, so such items keep
                // their input order.
                return@sortedWith 0
            }
            .let { sortedList ->
                sortedList.map {
                    if (it !is DisplayWorkStatus) {
                        return@map it
                    }

                    // Only system presets can be replaced; every other item passes through
                    // unchanged.
                    if (it.workStatus !is SystemWorkStatus) {
                        return@map it
                    }

                    // These lists are rebuilt for each system item, so the cost grows with the
                    // number of system items times the list size.
                    val displayWorkStatusList = sortedList.filterIsInstance<DisplayWorkStatus>()
                    val copiedUserWorkStatusList = displayWorkStatusList.filter {
                        it.workStatus is UserWorkStatus
                    }
                    // The first match in sorted order is taken. Because user statuses are sorted
                    // newest first, that is the newest user status copied from this preset.
                    val hitUserWorkStatus = copiedUserWorkStatusList.firstOrNull { userWorkStatus ->
                        (userWorkStatus.workStatus as UserWorkStatus).sourceStatusId == it.workStatus.statusId
                    }

                    hitUserWorkStatus ?: it
                }
            }
            .reversed() // 倒序后去重，保留每个 id 最后出现的项
            .distinctBy { it.id } //   空状态 > 最近新建 > 最新使用的系统预设状态 > 其他所有系统预设状态；自定义的有冲突 对冲抵消系统预设状态
            .reversed() // 再倒序下，大部分业务依原始排序，是从最新到最后的
    }

    /**
     * Does nothing when there is no stored status or it is not enabled. Otherwise it sends an
     * unselect for that status and discards the result.
     */
    suspend fun cancelCurrentWorkStatusSuspend(context: Context) {
        withContext(Dispatchers.IO) {
            val currentWorkStatus = getLocalLoginUserWorkStatus(context) ?: return@withContext null
            if (!currentWorkStatus.enabled()) {
                return@withContext null
            }
            unselectWorkStatusSuspend(context, currentWorkStatus)
        }
    }

    /** Ends the login user's current work status (the "end" button of the chat list). */
    suspend fun endWorkStatus(context: Context) = cancelCurrentWorkStatusSuspend(context)

    suspend fun setWorkStatusSuspend(context: Context, request: SetWorkStatusRequest): UserWorkStatus = withContext(Dispatchers.IO) {
        return@withContext remoteSetWorkStatusAndUpdateLocalSync(context, request)
    }

    suspend fun unselectWorkStatusSuspend(context: Context, workStatus: WorkStatus): UserWorkStatus = withContext(Dispatchers.IO) {
        // Same call as select, except that the request's second argument is true instead of null.
        return@withContext remoteSetWorkStatusAndUpdateLocalSync(context, SetWorkStatusRequest(workStatus, true))
    }

    suspend fun selectWorkStatusSuspend(context: Context, workStatus: WorkStatus): UserWorkStatus = withContext(Dispatchers.IO) {
        return@withContext remoteSetWorkStatusAndUpdateLocalSync(context, SetWorkStatusRequest(workStatus, null))
    }

    suspend fun deleteWorkStatusSuspend(context: Context, workStatusReadyToDelete: UserWorkStatus) = withContext(Dispatchers.IO) {
        return@withContext remoteDeleteWorkStatusAndUpdateLocalSync(context, workStatusReadyToDelete)
    }

    /**
     * Blocking network call, so it must run off the main thread; the public callers wrap it in
     * Dispatchers.IO. The converted status is returned even when it is disabled and the stored
     * status is cleared.
     */
    internal fun remoteSetWorkStatusAndUpdateLocalSync(context: Context, request: SetWorkStatusRequest): UserWorkStatus {
       val userWorkStatusData = remoteSetWorkStatusSync(context, request)
        if (userWorkStatusData.disabled) {
            updateLocalLoginUserWorkStatus(context, null)
        } else {
            updateLocalLoginUserWorkStatus(context, userWorkStatusData)
        }
        return userWorkStatusData.toUserWorkStatus()
    }

    /**
     * The stored login status is cleared only when the deleted status reports enabled(). Otherwise
     * only the remote record is removed.
     */
    internal fun remoteDeleteWorkStatusAndUpdateLocalSync(context: Context, workStatusReadyToDelete: UserWorkStatus) {
        val deleteWorkStatusRequest = DeleteWorkStatusRequest(workStatusReadyToDelete.statusId)
        remoteDeleteWorkStatusSync(context, deleteWorkStatusRequest)

        if (workStatusReadyToDelete.enabled()) {
            updateLocalLoginUserWorkStatus(context, null)
        }
    }

    /**
     * Also keeps the result in workStatusListData so getWorkStatusListData can return it without a
     * new request.
     */
    suspend fun queryRemoteWorkStatusListDisplaySuspend(context: Context): Pair<List<UserWorkStatus>, List<SystemWorkStatus>> = withContext(Dispatchers.IO) {
        val result = remoteQueryWorkStatusListDisplaySuspend(context)
        workStatusListData = result
        return@withContext result
    }

    suspend fun Context.queryLocalUserWorkStatusSnapshotOrNullSuspend(userId: String): WorkStatusSnapshot? {
        return queryLocalUserWorkStatusSnapshotListSuspend(arrayListOf(userId)).firstOrNull()
    }

    suspend fun Context.queryLocalUserWorkStatusSnapshotListSuspend(userIds: List<String>): List<WorkStatusSnapshot> {
        // 先尝试从内存中获取
        val memoryData = WorkStatusCache.getWorkStatusList(userIds)
        // When the cache returns one snapshot per requested id, the table is not read at all.
        if (memoryData.size == userIds.size) {
            return memoryData
        }
        // Known ids are those in the hit set or returned by the cache. Example: ids [a, b, c] with
        // a cached and b in the hit set gives known ids [a, b] and table ids [c].
        val memoryDataHitIds = userIds.toMutableList().apply {
            retainAll(synchronized(persistentDataHitSet) { persistentDataHitSet + memoryData.map { it.userId } })
        }
        val userIdsDbQuery = userIds.toMutableList().apply {
            removeAll(memoryDataHitIds)
        }
        // Known ids missing from the first cache result are looked up in the cache again, never in
        // the table. In the example, b is asked from the cache again and yields nothing if it is
        // absent, while only c is read from the table.
        return memoryData + WorkStatusCache.getWorkStatusList(memoryDataHitIds - memoryData.map { it.userId }.toSet()) + doQueryLocalUserWorkStatusSnapshotListSuspend(userIdsDbQuery)
    }

    private suspend fun doQueryLocalUserWorkStatusSnapshotListSuspend(userIdsUsing: List<String>) : List<WorkStatusSnapshot> {
        // Empty input returns at once, without switching dispatcher.
        if (userIdsUsing.isEmpty()) {
            return emptyList()
        }
        return withContext(Dispatchers.IO) {
            // The ids are marked before the read, so an id with no row is also skipped by later
            // table lookups until clear().
            synchronized(persistentDataHitSet) { persistentDataHitSet.addAll(userIdsUsing) }
            localGetUserWorkStatusSnapshotListSync(userIdsUsing).apply {
                // The rows are written back with an empty delete list, then stored in the cache.
                localBatchPutUserWorkStatusSnapshotListAndCleanSync(this, emptyList())
                WorkStatusCache.updateWorkStatusList(this)
            }
        }
    }

    suspend fun Context.queryRemoteUserWorkStatusSnapshotOrNullSuspend(userId: String): WorkStatusSnapshot? {
        return queryRemoteUserWorkStatusSnapshotListSuspend(arrayListOf(userId)).firstOrNull()
    }

    suspend fun Context.queryRemoteUserWorkStatusSnapshotListSuspend(userIds: List<String>) = withContext(Dispatchers.IO) {
        // 分批次请求的
        val remoteQueryRes = remoteQueryUserWorkStatusSnapshotListChunkedSuspend(userIds)
        // Requested ids absent from the response are deleted from the table and the cache.
        // Example: asking for [a, b] and receiving only a removes b's row and cached entry, then
        // stores a in both.
        val userIdsDeleteInTable = userIds.toMutableList().apply {
            removeAll(remoteQueryRes.map { it.userId })
        }
        localBatchPutUserWorkStatusSnapshotListAndCleanSync(remoteQueryRes, userIdsDeleteInTable)
        WorkStatusCache.removeWorkStatusList(userIdsDeleteInTable)
        WorkStatusCache.updateWorkStatusList(remoteQueryRes)
        return@withContext remoteQueryRes
    }
}
