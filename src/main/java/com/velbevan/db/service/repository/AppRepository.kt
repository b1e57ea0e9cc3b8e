/*
 * Stores apps in the app table, one row per app_id_, with the whole App as Gson JSON in data_. The
 * org, kind, bot flag and reachability are copied into columns for filtering. Every read goes
 * through queryApps and fromCursor, which parse data_ back and choose ServiceApp when kind_ names
 * it. menu_json_ is written and read apart from the app JSON, and insertOrUpdateApp updates in
 * place first so that this column survives when the app is refreshed. One shared instance is
 * reached through getInstance.
 */
package com.velbevan.db.service.repository

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.velbevan.db.service.dbHelper.AppDBHelper
import com.velbevan.db.service.extension.getStringOrNull
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.app.ServiceApp
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind

class AppRepository private constructor() : W6sBaseRepository() {

    companion object {
        private val instance = AppRepository()

        @JvmStatic
        fun getInstance(): AppRepository = instance

        private const val TABLE = AppDBHelper.TABLE_NAME
    }

    /**
     * Stores each app, replacing its stored copy but keeping a service menu stored for it.
     */
    fun batchInsertOrUpdateApp(apps: List<App>): Boolean {
        // A failure anywhere in the batch is printed and reported as false instead of thrown.
        return try {
            getWritableDatabase().useTransaction {
                apps.forEach { insertOrUpdateApp(it) }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun insertOrUpdateApp(app: App) {
        val cv = ContentValues()
        cv.put("org_id_", app.mOrgId)
        cv.put("kind_", app.mAppKind?.name)
        cv.put("robot_", if (app.mIsRobot) 1 else 0)
        cv.put("accessable_", if (app.mAccessable) 1 else 0)
        cv.put("data_", Gson().toJson(app))
        val db = getWritableDatabase()
        // Updating first keeps menu_json_ on an existing row. Only when no row matched is app_id_
        // added and a new row inserted. A replace-insert alone would delete the old row and lose
        // its menu.
        if (0 == db.updateWithOnConflict(TABLE, cv, "app_id_ = ?", arrayOf(app.id), SQLiteDatabase.CONFLICT_REPLACE)) {
            cv.put("app_id_", app.id)
            db.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    fun batchRemoveApp(appIds: List<String>): Boolean {
        if (appIds.isEmpty()) return true
        // Builds one placeholder per id, so three ids give "app_id_ in (?,?,?)" with the ids bound
        // as arguments.
        getWritableDatabase().delete(TABLE, "app_id_ in (${appIds.joinToString(",") { "?" }})", appIds.toTypedArray())
        return true
    }

    /** The reachable apps among appIds. */
    fun queryAccessApps(appIds: List<String>): List<App>? {
        // Returning here avoids building an empty in () list.
        if (appIds.isEmpty()) return emptyList()
        return queryApps("accessable_ = 1 and app_id_ in (${appIds.joinToString(",") { "?" }})", appIds.toTypedArray())
    }

    /** Every reachable app that is not a bot. */
    fun queryAllAccessApps(): List<App> = queryApps("accessable_ = 1 and robot_ = 0", null)

    /** Every reachable bot. */
    fun queryAllAccessBots(): List<App> = queryApps("accessable_ = 1 and robot_ = 1", null)

    fun queryAppsByOrgId(orgId: String): List<App> = queryApps("org_id_ = ?", arrayOf(orgId))

    /** The bundle of a stored app of that org; null when the app or the bundle isn't stored. */
    fun queryAppBundle(appId: String, bundleId: String, orgId: String): AppBundles? {
        // Both ids must match, so an app stored under another org gives null.
        return queryApps("app_id_ = ? and org_id_ = ?", arrayOf(appId, orgId)).firstOrNull()?.getBundle(bundleId)
    }

    fun queryMenuJson(appId: String): String? {
        // Gives null both when the app has no row and when its menu was never stored.
        getReadableDatabase().rawQuery("select menu_json_ from $TABLE where app_id_ = ?", arrayOf(appId)).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getStringOrNull("menu_json_") else null
        }
    }

    /** Keeps a service app's menu; an app that isn't stored keeps none. */
    fun updateMenuJson(appId: String, menuJson: String): Boolean {
        val cv = ContentValues()
        cv.put("menu_json_", menuJson)
        // True only when a row for the app already existed, because nothing is inserted here.
        return 0 < getWritableDatabase().updateWithOnConflict(TABLE, cv, "app_id_ = ?", arrayOf(appId), SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun queryApps(where: String, args: Array<String>?): List<App> {
        val apps = ArrayList<App>()
        getReadableDatabase().rawQuery("select * from $TABLE where $where", args).use { cursor ->
            while (cursor.moveToNext()) {
                // Rows without data_ are skipped instead of failing the whole read.
                fromCursor(cursor)?.also { apps.add(it) }
            }
        }
        return apps
    }

    /** A service app comes back as a ServiceApp, with its menus. */
    private fun fromCursor(cursor: Cursor): App? {
        val json = cursor.getStringOrNull("data_") ?: return null
        // Gson fills the fields of whichever class is chosen here, so a row whose kind_ is
        // ServiceApp comes back as that subclass.
        val type = if (AppKind.ServiceApp.name == cursor.getStringOrNull("kind_")) ServiceApp::class.java else App::class.java
        return Gson().fromJson(json, type)
    }
}
