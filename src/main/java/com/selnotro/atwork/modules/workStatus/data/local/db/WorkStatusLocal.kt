/*
 * Converts work status snapshots between the app model and the database repository. Reads map each
 * stored row to a snapshot; writes map each snapshot to row data and pass it to a single
 * repository call that also removes the rows of the given users. Both are plain functions, so they
 * run on the caller's thread.
 */
@file:JvmName("WorkStatusLocal")

package com.selnotro.atwork.modules.workStatus.data.local.db

import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatusSnapshot
import com.selnotro.atwork.infrastructure.model.workStatus.data.WorkStatusAgentData
import com.selnotro.atwork.infrastructure.model.workStatus.data.WorkStatusSnapshotData
import com.selnotro.atwork.infrastructure.model.workStatus.data.toWorkStatusSnapshot
import com.velbevan.db.service.repository.UserWorkStatusRepository

/** The stored snapshots of these users. */
fun localGetUserWorkStatusSnapshotListSync(userIds: List<String>): List<WorkStatusSnapshot> =
    UserWorkStatusRepository.queryUserWorkStatusSnapshotList(userIds).map { it.toWorkStatusSnapshot() }

/** Stores [snapshots] and drops those of [cleanUserIds]. */
fun localBatchPutUserWorkStatusSnapshotListAndCleanSync(snapshots: List<WorkStatusSnapshot>, cleanUserIds: List<String>) {
    // Agents without a user id are dropped, and a null agent list is stored as an empty list, so
    // the row data never carries a null agent list.
    val data = snapshots.map { snapshot ->
        WorkStatusSnapshotData(
            snapshot.userId, snapshot.icon, snapshot.title, snapshot.enTitle, snapshot.twTitle, snapshot.statusTime,
            snapshot.agents?.mapNotNull { agent -> agent.userId?.let { WorkStatusAgentData(it, agent.domainId) } } ?: emptyList()
        )
    }
    // Storing and cleaning are handed to the repository together in one call, not as two separate
    // writes.
    UserWorkStatusRepository.batchInsertUserWorkStatusSnapshotListAndClean(data, cleanUserIds)
}
