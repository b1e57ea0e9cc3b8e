/*
 * Maps RobotData to and from rows of robot_instruct_, keyed by order_id_, and creates that table.
 * The one boolean field, replyNotice, is stored as the integer 1 or 0 and read back by comparing
 * the stored value with 1.
 */
package com.velbevan.db.service.dbHelper

import android.content.ContentValues
import android.database.Cursor
import com.velbevan.db.service.extension.getIntOrNull
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.db.SQLiteDatabase

/**
 * The voice assistant's instructions, one row per instruction id (order_id_).
 */
class RobotDBHelper : DBHelper {

    companion object {

        const val TABLE_NAME = "robot_instruct_"

        /**
         * A null order_id_ reads as "", while the other text fields stay null. replyNotice is true
         * only for a stored 1, so 0, null or any other number gives false.
         */
        fun fromCursor(cursor: Cursor): RobotData = RobotData(
            id = cursor.getStringOrNull("order_id_") ?: "",
            key = cursor.getStringOrNull("key_"),
            prefix = cursor.getStringOrNull("prefix_"),
            suffix = cursor.getStringOrNull("suffix_"),
            action = cursor.getStringOrNull("action_"),
            replyNotice = 1 == cursor.getIntOrNull("reply_notice_"),
        )

        fun getContentValues(robotData: RobotData): ContentValues {
            val cv = ContentValues()
            cv.put("order_id_", robotData.id)
            cv.put("key_", robotData.key)
            cv.put("prefix_", robotData.prefix)
            cv.put("suffix_", robotData.suffix)
            cv.put("action_", robotData.action)
            // Writes exactly 1 or 0, which matches the comparison with 1 in fromCursor.
            cv.put("reply_notice_", if (robotData.replyNotice) 1 else 0)
            return cv
        }
    }

    /**
     * order_id_ is the only key, so each instruction id has at most one row.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (order_id_ text not null, key_ text, prefix_ text, suffix_ text, action_ text, " +
                    "reply_notice_ integer, PRIMARY KEY(order_id_) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
