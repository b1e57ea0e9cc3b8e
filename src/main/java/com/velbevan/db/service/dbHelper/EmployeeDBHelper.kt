package com.velbevan.db.service.dbHelper

import com.selnotro.db.SQLiteDatabase

/**
 * Employees (a user in one organisation), each kept as its JSON.
 */
class EmployeeDBHelper : DBHelper {

    companion object {
        const val TABLE_NAME = "employee_"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME (user_id_ text not null, org_code_ text not null, data_ text not null, PRIMARY KEY(user_id_, org_code_) )")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
