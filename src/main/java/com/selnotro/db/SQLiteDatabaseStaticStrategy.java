package com.selnotro.db;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * Opens and deletes database files. params may carry "target_pwd", the password to open with.
 */
public interface SQLiteDatabaseStaticStrategy {

    SQLiteDatabaseStrategy openOrCreateDatabase(Context context, String name, int mode, android.database.sqlite.SQLiteDatabase.CursorFactory factory, Map<String, ?> params);

    SQLiteDatabaseStrategy openOrCreateDatabase(File file, android.database.sqlite.SQLiteDatabase.CursorFactory factory, Map<String, ?> params);

    boolean deleteDatabase(File file);
}
