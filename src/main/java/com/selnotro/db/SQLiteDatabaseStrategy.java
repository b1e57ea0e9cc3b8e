/*
 * Declares the database operations the app calls, so the engine behind them can be swapped;
 * SQLiteDatabaseCore implements it by forwarding each call to an engine database.
 */
package com.selnotro.db;

import android.content.ContentValues;
import android.database.Cursor;

import kotlin.jvm.functions.Function1;

/**
 * The database operations the app uses, whatever engine is behind them.
 */
public interface SQLiteDatabaseStrategy {

    /**
     * The manual transaction calls go in order: beginTransaction, then setTransactionSuccessful
     * once the work has succeeded, then endTransaction in a finally block. Ending without the
     * success mark rolls back.
     */
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    /**
     * Runs action inside one transaction: it is committed when action returns, rolled back when
     * action throws.
     */
    void useTransaction(Function1<SQLiteDatabaseStrategy, Void> action);

    void close();

    SQLiteStatementStrategy compileStatement(String sql);

    void execSQL(String sql);

    /**
     * bindArgs fill the statement's ? placeholders in order.
     */
    void execSQL(String sql, Object[] bindArgs);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

    Cursor rawQuery(String sql, String[] selectionArgs);

    long insert(String table, String nullColumnHack, ContentValues values);

    long insertOrThrow(String table, String nullColumnHack, ContentValues values);

    long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm);

    long replace(String table, String nullColumnHack, ContentValues initialValues);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm);

    /**
     * Returns the number of rows deleted.
     */
    int delete(String table, String whereClause, String[] whereArgs);

    int getVersion();

    void setVersion(int version);
}
