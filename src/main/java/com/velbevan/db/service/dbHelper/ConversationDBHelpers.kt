package com.velbevan.db.service.dbHelper

import com.selnotro.db.SQLiteDatabase

/**
 * Sessions of the conversation list, each kept as its JSON.
 */
class SessionDBHelper : DBHelper {

    companion object {
        const val TABLE_NAME = "session_"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME (identifier_ text not null, data_ text not null, PRIMARY KEY(identifier_) )")
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}

/**
 * Discussions with their members, each kept as its JSON, with the org it belongs to.
 */
class DiscussionDBHelper : DBHelper {

    companion object {
        const val TABLE_NAME = "discussion_"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME (discussion_id_ text not null, org_id_ text, data_ text not null, PRIMARY KEY(discussion_id_) )")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}

/**
 * Users, each kept as its JSON.
 */
class UserDBHelper : DBHelper {

    companion object {
        const val TABLE_NAME = "user_"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME (user_id_ text not null, domain_id_ text not null, data_ text not null, PRIMARY KEY(user_id_, domain_id_) )")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}

/**
 * The organisations the login user belongs to, each kept as its JSON too.
 */
class OrganizationDBHelper : DBHelper {

    companion object {
        const val TABLE_NAME = "organization_"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME (org_code_ text not null, domain_id_ text, name_ text, sort_order_ integer, data_ text, PRIMARY KEY(org_code_) )")
    }

    /** Before 673 the table had no data_ column: it is made anew (the list comes again at login). */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 673) {
            db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        }
        onCreate(db)
    }
}
