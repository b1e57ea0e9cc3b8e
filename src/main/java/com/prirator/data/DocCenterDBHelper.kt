package com.prirator.data

import com.selnotro.db.SQLiteDatabase
import com.velbevan.db.service.dbHelper.DBHelper

/**
 * The document space's tables in the app's database: its transfers (uploads and downloads).
 */
class DocCenterDBHelper : DBHelper {

    companion object {
        const val TABLE_TRANSFER = "doc_transfer_"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_TRANSFER (transfer_id_ text not null, type_ integer, state_ integer, " +
                "create_time_ integer, finish_time_ integer, json_ text, PRIMARY KEY(transfer_id_) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
