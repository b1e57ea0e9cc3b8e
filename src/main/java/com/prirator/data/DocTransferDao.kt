/*
 * Saves each transfer as JSON, with type_ (1 upload, 2 download), state_ (0 finished) and the two
 * times copied into columns for the queries, and builds lists back by parsing that JSON.
 */
package com.prirator.data

import android.content.ContentValues
import com.google.gson.Gson
import com.prirator.model.DocTransfer
import com.velbevan.db.service.w6s.W6sBaseRepository

/**
 * The stored uploads and downloads of the document space.
 */
class DocTransferDao {

    private val gson = Gson()

    /** Returns the row id, or -1 on error. */
    fun insertOrUpdateDocTransfer(docTransfer: DocTransfer): Long {
        val cv = ContentValues().apply {
            put("transfer_id_", docTransfer.transferId)
            put("type_", docTransfer.type)
            put("state_", docTransfer.state)
            put("create_time_", docTransfer.createTime)
            put("finish_time_", docTransfer.finishTime)
            // The columns come from the same object as the JSON, so saving a state change moves
            // the row between lists: for example, a download saved with state_ 0 leaves
            // queryDownloadTransferList and shows up in queryDoneTransferList.
            put("json_", gson.toJson(docTransfer))
        }
        // 5 = CONFLICT_REPLACE
        return W6sBaseRepository.getWritableDatabase().insertWithOnConflict(DocCenterDBHelper.TABLE_TRANSFER, null, cv, 5)
    }

    /**
     * Returns the number of rows removed, 0 when no transfer has that id.
     */
    fun deleteTransferRecode(transferId: String): Int =
        W6sBaseRepository.getWritableDatabase().delete(DocCenterDBHelper.TABLE_TRANSFER, "transfer_id_ = ?", arrayOf(transferId))

    /** Downloads not done yet, oldest first. */
    fun queryDownloadTransferList(): ArrayList<DocTransfer> = query("type_ = ? AND state_ != 0", "2", "create_time_ ASC")

    /** Uploads not done yet, oldest first. */
    fun queryUploadTransferList(): ArrayList<DocTransfer> = query("type_ = ? AND state_ != 0", "1", "create_time_ ASC")

    /** Finished transfers, newest first. */
    fun queryDoneTransferList(): ArrayList<DocTransfer> = query("state_ = ?", "0", "finish_time_ DESC")

    fun queryTransfer(transferId: String): DocTransfer? = query("transfer_id_ = ?", transferId, "create_time_ ASC").firstOrNull()

    /**
     * where and orderBy are pasted into the SQL text, so they come only from the fixed strings
     * above; arg is the one bound value.
     */
    private fun query(where: String, arg: String, orderBy: String): ArrayList<DocTransfer> {
        val list = ArrayList<DocTransfer>()
        W6sBaseRepository.getReadableDatabase()
            .rawQuery("SELECT json_ FROM ${DocCenterDBHelper.TABLE_TRANSFER} WHERE $where ORDER BY $orderBy", arrayOf(arg))
            .use { cursor ->
                while (cursor.moveToNext()) {
                    // A row whose json_ parses to null is skipped.
                    gson.fromJson(cursor.getString(0), DocTransfer::class.java)?.let { list.add(it) }
                }
            }
        return list
    }
}
