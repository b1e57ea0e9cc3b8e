/*
 * Converts EmployeePropertyRecord objects to and from rows of employee_property_record_ and
 * creates that table. Both converters copy the four fields one to one with the columns declared in
 * onCreate and add no defaults, so nulls pass through unchanged in both directions.
 */
package com.velbevan.db.service.dbHelper

import android.content.ContentValues
import android.database.Cursor
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.model.employee.EmployeePropertyRecord
import com.selnotro.db.SQLiteDatabase

/**
 * An employee's extra properties, one row per employee and property.
 */
class EmployeePropertyRecordDBHelper : DBHelper {

    companion object {

        /**
         * employee_id_ and property_ are not null in the schema, so a record read from this table
         * has both set, while name_ and value_ may come back null.
         */
        fun fromCursor(cursor: Cursor): EmployeePropertyRecord {
            return EmployeePropertyRecord().apply {
                mEmployeeId = cursor.getStringOrNull("employee_id_")
                mProperty = cursor.getStringOrNull("property_")
                mName = cursor.getStringOrNull("name_")
                mValue = cursor.getStringOrNull("value_")
            }
        }

        fun getContentValues(record: EmployeePropertyRecord): ContentValues {
            val cv = ContentValues()
            cv.put("employee_id_", record.mEmployeeId)
            cv.put("property_", record.mProperty)
            cv.put("name_", record.mName)
            cv.put("value_", record.mValue)
            return cv
        }
    }

    /**
     * The key (employee_id_, property_) allows one row per employee and property. A second row
     * with the same pair is rejected by the key unless the insert replaces the first.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS employee_property_record_ (employee_id_ text not null, property_ text not null, " +
                    "name_ text, value_ text, PRIMARY KEY(employee_id_, property_) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }
}
