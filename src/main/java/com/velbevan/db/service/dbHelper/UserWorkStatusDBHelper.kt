/*
 * Maps one user's work-status snapshot to and from a row of the user_work_status table, which is
 * keyed by user_id, and creates or upgrades that table. getContentValues turns the snapshot into
 * columns and writes the agents list as JSON bytes. fromCursor reverses this with a Gson built the
 * same way, so ByteArray fields inside agents go through the same type adapter in both directions.
 * onUpgrade runs its steps in version order: it creates the table first, then adds the title
 * columns.
 */
package com.velbevan.db.service.dbHelper

import android.content.ContentValues
import android.database.Cursor

import com.velbevan.db.service.extension.getBlobOrNull
import com.velbevan.db.service.extension.getLongOrNull
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.model.workStatus.data.WorkStatusAgentData
import com.selnotro.atwork.infrastructure.model.workStatus.data.WorkStatusSnapshotData
import com.selnotro.atwork.infrastructure.utils.ByteArrayToBase64TypeAdapter
import com.selnotro.db.BaseDatabaseHelper
import com.selnotro.db.SQLiteDatabase
import com.google.gson.GsonBuilder

class UserWorkStatusDBHelper: DBHelper {

    companion object {
        /**
         * Reads each column by name. user_id, icon, title, status_time and agents must be
         * non-null, or checkNotNull throws IllegalStateException. en_title and tw_title may be
         * null and pass through as null.
         */
        fun fromCursor(cursor: Cursor): WorkStatusSnapshotData {
            val userId = cursor.getStringOrNull("user_id")
            val icon = cursor.getStringOrNull("icon")
            val title = cursor.getStringOrNull("title")
            val enTitle = cursor.getStringOrNull("en_title")
            val twTitle = cursor.getStringOrNull("tw_title")
            val statusTime = cursor.getLongOrNull("status_time")
            val agentsBlob = cursor.getBlobOrNull("agents")

            return WorkStatusSnapshotData(
                checkNotNull(userId),
                checkNotNull(icon),
                checkNotNull(title),
                enTitle,
                twTitle,
                checkNotNull(statusTime),
                // agents are stored as a UTF-8 JSON array
                GsonBuilder().registerTypeAdapter(ByteArray::class.java, ByteArrayToBase64TypeAdapter ()).create().fromJson(
                    String(checkNotNull(agentsBlob)),
                    Array<WorkStatusAgentData>::class.java
                ).toList()
            )
        }

        /**
         * Writes every snapshot field under the column name that fromCursor reads. The agents list
         * becomes the UTF-8 bytes of its JSON text, which is the form fromCursor decodes with
         * String(bytes).
         */
        fun getContentValues(workStatusSnapshotData: WorkStatusSnapshotData): ContentValues {
            val cv = ContentValues()

            cv.put("user_id", workStatusSnapshotData.userId)
            cv.put("icon", workStatusSnapshotData.icon)
            cv.put("title", workStatusSnapshotData.title)
            cv.put("en_title", workStatusSnapshotData.enTitle)
            cv.put("tw_title", workStatusSnapshotData.twTitle)
            cv.put("status_time", workStatusSnapshotData.statusTime)
            cv.put(
                "agents",
                GsonBuilder().registerTypeAdapter(ByteArray::class.java, ByteArrayToBase64TypeAdapter ()).create().toJson(workStatusSnapshotData.agents).toByteArray())


            return cv
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE user_work_status (" +
                    "user_id text not null ," +
                    "icon text not null ," +
                    "title text not null, " +
                    "en_title text not null, " +
                    "tw_title text not null, " +
                    "status_time int ," +
                    "agents blob " +
                    " ," +
                    "PRIMARY KEY(user_id)" +
                    " );"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The parameter is shadowed so that a successful create can raise the version, and the
        // raised value steers the column check below.
        var oldVersion = oldVersion
        // Example: an upgrade from 600 creates the table and sets oldVersion to 604, which is
        // still below 672, so the title columns are added next. From 650 only the columns are
        // added. From 672 or later nothing runs.
        if (oldVersion < 604) {
            try {
                onCreate(db)
                oldVersion = 604
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (672 > oldVersion) {
            addEnTwTitleColumn(db)
        }

    }

    /**
     * Adds en_title and tw_title as text columns through the shared BaseDatabaseHelper routine.
     */
    private fun addEnTwTitleColumn(db: SQLiteDatabase) {
        BaseDatabaseHelper.addColumnToTable(db, "user_work_status", "en_title", "text")
        BaseDatabaseHelper.addColumnToTable(db, "user_work_status", "tw_title", "text")
    }
}
