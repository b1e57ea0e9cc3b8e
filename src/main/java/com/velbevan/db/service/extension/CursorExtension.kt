/*
 * Reads Cursor columns by name and returns null when the stored value is SQL NULL. Each typed
 * getter finds its index through getColumnIndexSafely, which turns any exception from
 * getColumnIndex into -1.
 */
package com.velbevan.db.service.extension

import android.database.Cursor

fun Cursor.getStringOrNull(columnName: String): String? {
    val index =getColumnIndexSafely(columnName)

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


fun Cursor.getBlobOrNull(columnName: String): ByteArray? {
    val index= getColumnIndexSafely(columnName)

    return if (isNull(index)) null else getBlob(index)
}

/**
 * getColumnIndex already returns -1 for an unknown column name.
 */
fun Cursor.getColumnIndexSafely(columnName: String): Int {
    return runCatching {
        getColumnIndex(columnName)
    }.getOrDefault(-1)
}
