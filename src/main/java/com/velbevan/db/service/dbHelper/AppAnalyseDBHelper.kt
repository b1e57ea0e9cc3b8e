/*
 * Maps AppAnalyse records to and from rows of app_analyse_ and creates that table. fromCursor,
 * getContentValue and onCreate all use the same five column names, so renaming a column means
 * changing all three places. A row written with getContentValue reads back through fromCursor with
 * the same values, except that null columns come back as empty strings or 0L.
 */
package com.velbevan.db.service.dbHelper

import android.content.ContentValues
import android.database.Cursor
import com.velbevan.db.service.extension.getLongOrNull
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.model.app.AppAnalyse
import com.selnotro.db.SQLiteDatabase

/**
 * When each app bundle was last used, one row per app and bundle.
 */
class AppAnalyseDBHelper : DBHelper {

    companion object {

        /**
         * Null columns read as defaults. For example, a row with no org_id_ gives orgId "" and a
         * null recent_use_time_ gives 0L, so a missing value looks the same as an empty one.
         */
        fun fromCursor(cursor: Cursor): AppAnalyse {
            return AppAnalyse(
                appId = cursor.getStringOrNull("app_id_") ?: "",
                bundleId = cursor.getStringOrNull("bundle_id_") ?: "",
                orgId = cursor.getStringOrNull("org_id_") ?: "",
                domainId = cursor.getStringOrNull("domain_id_") ?: "",
                recentUseTime = cursor.getLongOrNull("recent_use_time_") ?: 0L
            )
        }

        fun getContentValue(appAnalyse: AppAnalyse): ContentValues {
            val cv = ContentValues()
            cv.put("app_id_", appAnalyse.appId)
            cv.put("bundle_id_", appAnalyse.bundleId)
            cv.put("org_id_", appAnalyse.orgId)
            cv.put("domain_id_", appAnalyse.domainId)
            cv.put("recent_use_time_", appAnalyse.recentUseTime)
            return cv
        }
    }

    /**
     * app_id_ and bundle_id_ together form the key, so one app has one row per bundle. IF NOT
     * EXISTS lets onUpgrade run this again on an existing database without error.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS app_analyse_ (app_id_ text not null, bundle_id_ text not null, " +
                    "org_id_ text, domain_id_ text, recent_use_time_ integer, PRIMARY KEY(app_id_, bundle_id_) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // An existing table keeps its rows and columns, because onCreate only adds the table when
        // it is missing.
        onCreate(db)
    }
}
