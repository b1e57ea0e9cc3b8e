package com.selnotro.db

object BaseDatabaseHelper {

    /**
     * Adds the column unless the table has it already, so an upgrade can run this again safely.
     */
    @JvmStatic
    fun addColumnToTable(db: SQLiteDatabaseStrategy, table: String, column: String, type: String) {
        val exists = db.rawQuery("PRAGMA table_info($table)", null).use { cursor ->
            val nameIndex = cursor.getColumnIndex("name")
            var found = false
            while (!found && cursor.moveToNext()) {
                found = column.equals(cursor.getString(nameIndex), ignoreCase = true)
            }
            found
        }
        if (!exists) {
            db.execSQL("ALTER TABLE $table ADD COLUMN $column $type")
        }
    }
}
