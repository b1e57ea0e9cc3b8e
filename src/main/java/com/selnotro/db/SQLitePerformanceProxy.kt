/*
 * Wraps another SQLiteDatabaseStrategy and times each data operation, logging its duration and a
 * short description once it finishes. Each timed method hands a call lambda and a log lambda to
 * recordOperationDuration, which runs the call, measures wall-clock milliseconds and feeds the
 * duration to log. There, a 2000 ms threshold chooses between a warning with a stack trace and an
 * info line. Transaction control, close and reading the version pass straight through untimed.
 */
package com.selnotro.db

import android.database.Cursor

import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger

/**
 * The wrapped strategy receives every call, and with SQLiteDatabase's default chain it is a
 * SQLiteDatabaseCore.
 */
class SQLitePerformanceProxy(private val sqlite: SQLiteDatabaseStrategy) : SQLiteDatabaseStrategy {

    /**
     * Slow threshold in milliseconds; the comparison is strict, so 2000 ms logs at info level and
     * 2001 ms logs a warning.
     */
    private val DEFAULT_SLOW_THRESHOLD = 2 * 1000L

    override fun execSQL(sql: String) {
        // The description string is assembled after every call, whether the call was fast or slow.
        recordOperationDuration({ sqlite.execSQL(sql) }, { log(it, "execSQL sql: $sql") })
    }

    override fun execSQL(sql: String, bindArgs: Array<out Any>?) {
        recordOperationDuration({ sqlite.execSQL(sql, bindArgs) }, { log(it, "execSQL sql: $sql") })
    }

    override fun query(table: String, columns: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, groupBy: String?, having: String?, orderBy: String?): Cursor {
        return recordOperationDuration({ sqlite.query(table, columns, selection, selectionArgs, groupBy, having, orderBy) }, { log(it, "query table: $table columns: $columns") })
    }

    override fun insert(table: String, nullColumnHack: String?, values: android.content.ContentValues?): Long {
        return recordOperationDuration({ sqlite.insert(table, nullColumnHack, values) }, { log(it, "insert table: $table values: $values") })
    }

    override fun insertOrThrow(table: String, nullColumnHack: String?, values: android.content.ContentValues?): Long {
        return recordOperationDuration({ sqlite.insertOrThrow(table, nullColumnHack, values) }, { log(it, "insertOrThrow table: $table values: $values") })
    }

    override fun update(table: String, values: android.content.ContentValues?, whereClause: String?, whereArgs: Array<out String>?): Int {
        return recordOperationDuration({ sqlite.update(table, values, whereClause, whereArgs) }, { log(it, "update table: $table values: $values  whereClause: $whereClause whereArgs: $whereArgs") })
    }

    override fun delete(table: String, whereClause: String?, whereArgs: Array<out String>?): Int {
        return recordOperationDuration({ sqlite.delete(table, whereClause, whereArgs) }, { log(it, "delete table: $table  whereClause: $whereClause whereArgs: $whereArgs") })
    }

    override fun replace(table: String, nullColumnHack: String?, initialValues: android.content.ContentValues?): Long {
        return recordOperationDuration({ sqlite.replace(table, nullColumnHack, initialValues) }, { log(it, "replace table: $table  nullColumnHack:$nullColumnHack initialValues: $initialValues") })
    }

    override fun insertWithOnConflict(table: String, nullColumnHack: String?, initialValues: android.content.ContentValues?, conflictAlgorithm: Int): Long {
        return recordOperationDuration({ sqlite.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm) }, { log(it, "insertWithOnConflict table: $table  nullColumnHack:$nullColumnHack initialValues: $initialValues") })
    }

    override fun updateWithOnConflict(table: String, values: android.content.ContentValues?, whereClause: String?, whereArgs: Array<out String>?, conflictAlgorithm: Int): Int {
        return recordOperationDuration({ sqlite.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm) }, { log(it, "updateWithOnConflict table: $table  values:$values whereClause: $whereClause whereArgs: $whereArgs") })
    }

    override fun rawQuery(sql: String, selectionArgs: Array<out String>?): Cursor {
        return recordOperationDuration({ sqlite.rawQuery(sql, selectionArgs) }, { log(it, "rawQuery sql: $sql  selectionArgs:$selectionArgs") })
    }

    override fun getVersion(): Int {
        // Version reads are not timed, unlike setVersion below.
        return sqlite.version
    }

    override fun setVersion(version: Int) {
        recordOperationDuration({sqlite.version = version}, { log(it, "setVersion version: $version") } )
    }


    override fun compileStatement(sql: String): SQLiteStatementStrategy {
        return recordOperationDuration({ sqlite.compileStatement(sql) }, { log(it, "compileStatement sql: $sql") })
    }


    override fun useTransaction(action: (SQLiteDatabaseStrategy) -> Void) {
        // Times the entire transaction block including the caller's action, so a slow action
        // inside it makes the whole transaction show as slow.
        return recordOperationDuration({ sqlite.useTransaction(action) }, { log(it, "useTransaction") })
    }


    /**
     * Begin, mark and end are forwarded untimed, so a transaction driven manually through these
     * three calls is never logged as one span.
     */
    override fun beginTransaction() {
        sqlite.beginTransaction()
    }

    override fun setTransactionSuccessful() {
        sqlite.setTransactionSuccessful()
    }

    override fun endTransaction() {
        sqlite.endTransaction()
    }

    override fun close() {
        sqlite.close()
    }

    /**
     * Returns whatever the call returns, and the finally block makes the duration get logged even
     * when the call throws; the exception still reaches the caller afterwards. Example: a query
     * starting at 10000 ms and ending at 12500 ms logs 2500 ms, which is above the threshold and
     * so counts as slow.
     */
    private fun <T> recordOperationDuration(dbAction: () -> T, recordAction: ((Long) -> Unit)): T {
        val startTime = System.currentTimeMillis()
        try {
            return dbAction.invoke()
        } finally {
            val endTime = System.currentTimeMillis()
            val duration = endTime - startTime
            recordAction.invoke(duration)
        }
    }

    private fun log(duration: Long, content: String) {
        // Slow operations go to Logger.w with the current stack trace so the calling code can be
        // found, while all others go to LogUtil.i without one.
        if (duration > DEFAULT_SLOW_THRESHOLD) {
            Logger.w("[db]", "[db][slow] is slow!!! db operation duration: ${duration}ms action: $content stack: ${AppUtil.getCurrentStackTrace()}")
        } else {
            LogUtil.i("[db]", "[db] db operation action: $content duration: ${duration}ms")
        }

    }

}
