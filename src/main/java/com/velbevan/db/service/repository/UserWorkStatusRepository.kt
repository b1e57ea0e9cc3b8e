/*
 * Keeps per-user work status snapshots in the user_work_status table through a singleton
 * repository. The batch method runs a delete of the listed users and the snapshot upserts in one
 * transaction. Queries and deletes select rows by a user_id IN list built by BaseRepository.
 */
package com.velbevan.db.service.repository

import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.dbHelper.UserWorkStatusDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.workStatus.data.WorkStatusSnapshotData
import com.selnotro.db.BaseRepository

object UserWorkStatusRepository : W6sBaseRepository() {


    fun batchInsertUserWorkStatusSnapshotListAndClean(newOrUpdateData: List<WorkStatusSnapshotData>, cleanUserIds: List<String>) {
        with(getWritableDatabase()) {
            useTransaction {
                // Deleting before inserting lets a user in both lists end up with the new snapshot
                // rather than none; an empty clean list skips the delete.
                if (cleanUserIds.isNotEmpty()) {
                    deleteUserWorkStatusSnapshotList(cleanUserIds)
                }
                newOrUpdateData.forEach {
                    insertOrUpdateWorkStatusSnapshotData(it)
                }
            }
        }
    }


    fun queryUserWorkStatusSnapshotList(userIds: List<String>): List<WorkStatusSnapshotData> {
        val list = ArrayList<WorkStatusSnapshotData>()
        val sql = "select * from user_work_status  where user_id in (${BaseRepository.getInStringParams(userIds)})"


        getReadableDatabase().rawQuery(sql, null).use {
            while (it.moveToNext()) {
                list.add(UserWorkStatusDBHelper.fromCursor(it));
            }
        }



        return list
    }

    fun insertOrUpdateWorkStatusSnapshotData(workStatusSnapshotData: WorkStatusSnapshotData): Boolean {
        val contentValues = UserWorkStatusDBHelper.getContentValues(workStatusSnapshotData)
        // CONFLICT_REPLACE overwrites an existing row that clashes on a unique key, so this call
        // serves as both insert and update.
        val rowId = getWritableDatabase().insertWithOnConflict("user_work_status", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
        return rowId != -1L
    }

    fun deleteUserWorkStatusSnapshotList(userIds: List<String>): Boolean {
        val sql = "delete from user_work_status  where user_id in (${BaseRepository.getInStringParams(userIds)})"
        getWritableDatabase().execSQL(sql)
        // Always true; execSQL reports failure by throwing rather than through a return value.
        return true
    }

}
