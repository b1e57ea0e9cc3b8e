package com.velbevan.db.service.dbHelper

import com.selnotro.db.SQLiteDatabase

/**
 * Files the login user opened or downloaded lately, newest by used_time_.
 */
class RecentFileDBHelper : DBHelper {

    companion object {
        const val TABLE_NAME = "recent_file_"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (media_id_ text not null, file_path_ text, title_ text, size_ integer, " +
                    "file_type_ text, used_time_ integer, PRIMARY KEY(media_id_) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
