package com.velbevan.db.service.dbHelper

import com.selnotro.db.SQLiteDatabase

/**
 * Apps the login user can reach, each kept as its JSON with the columns queries filter on; a
 * service app's menu is kept beside it.
 */
class AppDBHelper : DBHelper {

    companion object {
        const val TABLE_NAME = "app_"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (app_id_ text not null, org_id_ text, kind_ text, robot_ integer, " +
                    "accessable_ integer, menu_json_ text, data_ text not null, PRIMARY KEY(app_id_) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}

/**
 * Click counts: one row per click on an app or a news summary item.
 */
class ClickStatisticsDBHelper : DBHelper {

    companion object {
        const val TABLE_NAME = "click_statistics_"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (identifier_ text not null, id_ text not null, type_ integer, begin_ integer, " +
                    "PRIMARY KEY(identifier_) )"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}

/**
 * The message center: messages that apps sent to the login user, by app.
 */
class MessageAppDBHelper : DBHelper {

    companion object {
        const val TABLE_NAME = "message_app_"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (msg_id_ text not null, app_id_ text not null, delivery_time_ integer, " +
                    "data_ text, PRIMARY KEY(msg_id_) )"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
