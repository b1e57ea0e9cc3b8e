package com.selnotro.atwork.modules.workStatus.data.local.cache

import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatusSnapshot
import java.util.concurrent.ConcurrentHashMap

/** The users' work status snapshots held in memory, by user id. */
object WorkStatusCache {

    private val snapshots = ConcurrentHashMap<String, WorkStatusSnapshot>()

    fun clear() = snapshots.clear()

    fun getWorkStatus(userId: String): WorkStatusSnapshot? = snapshots[userId]

    /** The snapshots held for these users (those missing are left out). */
    fun getWorkStatusList(userIds: List<String>): List<WorkStatusSnapshot> = userIds.mapNotNull { snapshots[it] }

    fun updateWorkStatusList(list: List<WorkStatusSnapshot>) {
        list.forEach { snapshots[it.userId] = it }
    }

    fun removeWorkStatusList(userIds: List<String>) {
        userIds.forEach { snapshots.remove(it) }
    }
}
