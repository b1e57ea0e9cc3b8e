package com.velbevan.db.service.dbHelper

import com.selnotro.db.SQLiteDatabase

/** Organisation nodes as last fetched, per view (senior filter, rank view): the node's answer as JSON. */
class DeptDBHelper : DBHelper {

    companion object {
        const val TABLE_NAME = "dept_"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (node_id_ text not null, filter_senior_ integer, rank_view_ integer, " +
                    "data_ text, PRIMARY KEY(node_id_, filter_senior_, rank_view_) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
