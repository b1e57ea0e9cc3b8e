package com.velbevan.db.service

import android.database.Cursor
import com.velbevan.db.service.extension.getColumnIndexSafely

/**
 * Null for SQL NULL; a column the row lacks throws, as Cursor does for index -1.
 */
fun Cursor.getStringOrNull(columnName: String): String? {
    val index = getColumnIndexSafely(columnName)
    return if (isNull(index)) null else getString(index)
}

fun Cursor.getIntOrNull(columnName: String): Int? {
    val index = getColumnIndexSafely(columnName)
    return if (isNull(index)) null else getInt(index)
}

fun Cursor.getLongOrNull(columnName: String): Long? {
    val index = getColumnIndexSafely(columnName)
    return if (isNull(index)) null else getLong(index)
}
