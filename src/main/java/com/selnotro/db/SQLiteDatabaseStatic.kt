/*
 * Opens SQLCipher databases either by app database name or by file, taking the passphrase from a
 * params entry or from pwd(). Each opened handle is returned wrapped in SQLiteDatabase with its
 * default delegate chain.
 */
package com.selnotro.db

import android.content.Context

import java.io.File

open class SQLiteDatabaseStatic : SQLiteDatabaseStaticStrategy {

    override fun openOrCreateDatabase(context: Context, name: String, mode: Int, factory: android.database.sqlite.SQLiteDatabase.CursorFactory?, params: MutableMap<String, out Any?>?): SQLiteDatabaseStrategy {
        val db = net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), getTargetPwd(params), null)
        return SQLiteDatabase(db)
    }

    /**
     * A present "target_pwd" key wins even when its value is null, in which case null is passed as
     * the passphrase; only when the key is absent is pwd() asked.
     */
    private fun getTargetPwd(params: MutableMap<String, out Any?>?): String? {
        if (null != params && params.containsKey("target_pwd")) {
            return params.get("target_pwd")?.toString()
        }

        return pwd()
    }


    override fun openOrCreateDatabase(file: File, factory: android.database.sqlite.SQLiteDatabase.CursorFactory?, params: MutableMap<String, out Any?>?): SQLiteDatabaseStrategy {
        val db = net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(file, getTargetPwd(params), null)
        return SQLiteDatabase(db)
    }

    /**
     * Uses the platform helper, which removes the database file together with its journal side
     * files.
     */
    override fun deleteDatabase(file: File): Boolean {
        return android.database.sqlite.SQLiteDatabase.deleteDatabase(file)
    }


    /**
     * Subclasses must override this, because the base version throws, so opening without a
     * "target_pwd" entry fails here.
     */
    open fun pwd(): String {
        throw NullPointerException()
    }
}
