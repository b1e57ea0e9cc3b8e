/*
 * Keeps each employee's property records in employee_property_record_ by employee_id_, replacing a
 * person's whole set by deleting their rows and then inserting the new ones.
 * batchInsertMulEmpsPropertyRecords does this for many employees within one useTransaction block,
 * and insertEmpPropertyRecords for one employee outside a transaction.
 */
package com.velbevan.db.service.repository

import android.text.TextUtils
import android.util.Log
import com.velbevan.db.service.dbHelper.EmployeePropertyRecordDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.employee.EmployeePropertyRecord
import com.selnotro.db.SQLiteDatabase

object EmployeePropertyRecordRepository : W6sBaseRepository() {

    fun queryPropertyRecordsByEmployeeId(employeeId: String) : List<EmployeePropertyRecord> {
        val list = arrayListOf<EmployeePropertyRecord>()
        Log.d("EmployeePropertyRecordR", "queryPropertyRecordsByEmployeeId: $employeeId")
        getReadableDatabase().rawQuery("select * from employee_property_record_ where employee_id_ = ?", arrayOf(employeeId)).use { cursor ->
            while (cursor.moveToNext()) {
                list.add(EmployeePropertyRecordDBHelper.fromCursor(cursor))
            }
        }
        return list
    }


    fun deletePropertyRecords(employeeId: String): Boolean {
        // delete reports the number of removed rows, so this is true whenever it does not report
        // -1, including when no row existed.
        return -1 != getWritableDatabase().delete("employee_property_record_", "employee_id_ = ?", arrayOf(employeeId))
    }

    fun batchInsertMulEmpsPropertyRecords(employeeList: List<Employee>) : Boolean {
        // An empty list writes nothing and returns false; any other list returns true.
        if (employeeList.isEmpty()) return false

        getWritableDatabase().useTransaction {
            employeeList.forEach {
                Log.d("EmployeePropertyRecordR", "batchInsertMulEmpsPropertyRecords: ${it.name}")
                it.id.also { empId ->
                    deletePropertyRecords(empId)
                }
                it.id.also { empId ->
                    insertPropertyRecords(empId, it.properties)
                }
            }
        }

        return true
    }

    fun insertPropertyRecords(employeeId: String, propertyRecords: List<EmployeePropertyRecord>) {
        // An empty list or empty id writes nothing.
        if (propertyRecords.isNullOrEmpty() || TextUtils.isEmpty(employeeId)) return

        propertyRecords.forEach {
            // Each record's mEmployeeId is set before writing, changing the caller's objects.
            it.mEmployeeId = employeeId
            getWritableDatabase().insertWithOnConflict(
                "employee_property_record_",
                it.mEmployeeId,
                EmployeePropertyRecordDBHelper.getContentValues(it),
                SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    fun insertEmpPropertyRecords(employee: Employee) : Boolean {
        employee.id.also { empId ->
            deletePropertyRecords(empId)
        }
        employee.id.also { empId ->
            insertPropertyRecords(empId, employee.properties)
        }
        return true
    }
}
