/*
 * Stores robot instruction records in one table through a shared instance, deriving prefix and
 * suffix fields from keys that contain a brace placeholder before each write. Batch inserts and
 * single updates both write rows with replace on conflict and match by order id. Reads return
 * every row, and removal deletes by order id.
 */
package com.velbevan.db.service.repository

import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.dbHelper.RobotDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.robot.RobotData

class RobotRepository : W6sBaseRepository() {

    companion object{
        /**
         * Shared instance; the class keeps a public constructor, so other instances can still be
         * created.
         */
        val sInstance = RobotRepository()
    }

    private val TAG = RobotRepository::class.java.simpleName

    fun batchInsertRobotInstruct(robotDataList: List<RobotData>): Boolean {
            return with(getWritableDatabase()) {
                try {
                    useTransaction {
                        robotDataList.forEach {
                            // A key such as "hi{name}there" yields prefix "hi" and suffix "there":
                            // the text before the first opening brace, and the text after the
                            // first closing brace that follows it.
                            if (it.key!!.contains("{")){
                                it.prefix = it.key!!.split("{")[0]
                                it.suffix = it.key!!.split("{")[1].split("}")[1]
                            }
                            getWritableDatabase().insertWithOnConflict(RobotDBHelper.TABLE_NAME, null, RobotDBHelper.getContentValues(it), SQLiteDatabase.CONFLICT_REPLACE)
                        }
                    }
                    // Reached only when every row was written; any exception from splitting or
                    // writing goes to the catch and returns false.
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }
    }

    fun updateReplyNoticeStatus(updateData: RobotData): Boolean{
        if (updateData.key!!.contains("{")){
            updateData.prefix = updateData.key!!.split("{")[0]
            updateData.suffix = updateData.key!!.split("{")[1].split("}")[1]
        }
        var updateCount = getWritableDatabase().updateWithOnConflict(RobotDBHelper.TABLE_NAME, RobotDBHelper.getContentValues(updateData), "order_id_=?", arrayOf(updateData.id), SQLiteDatabase.CONFLICT_REPLACE)
        // Only a result of -1 gives false, so an update that matched no row still returns true.
        return updateCount.toInt() != -1
    }

    fun queryAllRobotData(): ArrayList<RobotData>{
        val robotDataList = ArrayList<RobotData>()
        val sql = "select * from ${RobotDBHelper.TABLE_NAME}"
        getReadableDatabase().rawQuery(sql, null)?.use {
            while (it.moveToNext()){
                robotDataList.add(RobotDBHelper.fromCursor(it))
            }
        }
        return robotDataList
    }

    fun removeDiscussionCategoryRS(orderId: String): Boolean{
        return getWritableDatabase().delete(RobotDBHelper.TABLE_NAME, "order_id_=?", arrayOf(orderId)) != 0
    }

}
