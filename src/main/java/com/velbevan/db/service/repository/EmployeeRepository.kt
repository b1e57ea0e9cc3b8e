/*
 * Stores and reads employees in the employee table, one row per user and org code, with the whole
 * Employee kept as Gson JSON in data_. One shared instance is reached through getInstance.
 */
package com.velbevan.db.service.repository

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.selnotro.atwork.infrastructure.model.Employee
import com.velbevan.db.service.dbHelper.EmployeeDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository

class EmployeeRepository private constructor() : W6sBaseRepository() {

    companion object {
        private val instance = EmployeeRepository()

        @JvmStatic
        fun getInstance(): EmployeeRepository = instance
    }

    /** The stored employee of the user in the organisation, or null. */
    fun queryEmployee(userId: String, orgCode: String): Employee? {
        getReadableDatabase().rawQuery(
            "select data_ from ${EmployeeDBHelper.TABLE_NAME} where user_id_ = ? and org_code_ = ?",
            arrayOf(userId, orgCode)
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                // Column 0 is data_, the only column selected. A null data_ gives null, because
                // Gson returns null for null input.
                return Gson().fromJson(cursor.getString(0), Employee::class.java)
            }
        }
        return null
    }

    /** Stores the employee, replacing a stored copy of the same user and organisation. */
    fun insertEmployee(employee: Employee): Boolean {
        val cv = ContentValues()
        cv.put("user_id_", employee.userId)
        cv.put("org_code_", employee.orgCode)
        cv.put("data_", Gson().toJson(employee))
        // insertWithOnConflict returns -1 on failure, so true means the row was written.
        return -1L != getWritableDatabase().insertWithOnConflict(EmployeeDBHelper.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
