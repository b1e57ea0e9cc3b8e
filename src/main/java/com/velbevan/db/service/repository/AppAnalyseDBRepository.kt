/*
 * Reads and writes the app_analyse_ table of recently used apps through the shared databases of
 * W6sBaseRepository. Lookups and deletes match rows on app_id_ and bundle_id_, rows are mapped by
 * AppAnalyseDBHelper, and saves use insertWithOnConflict with CONFLICT_REPLACE, so a row that
 * clashes on a unique key is replaced. The batch methods run their writes in a transaction, and
 * one shared instance is exposed through the companion.
 */
package com.velbevan.db.service.repository

import android.database.Cursor

import com.velbevan.db.service.dbHelper.AppAnalyseDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.app.AppAnalyse
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.db.BaseRepository

class AppAnalyseDBRepository: W6sBaseRepository() {

    fun queryRecentUsedAppIds(): ArrayList<AppAnalyse> {

        val result: ArrayList<AppAnalyse> = ArrayList()

        // Returns at most 20 rows, newest recent_use_time_ first, or an empty list when the table
        // is empty.
        W6sBaseRepository.getReadableDatabase().rawQuery("select * from app_analyse_ order by recent_use_time_ DESC limit 20",
            null).use {

            // The count check keeps the do/while from reading a row on an empty cursor, and
            // moveToFirst positions it before the first read.
            if (0 != it.count) {
                it.moveToFirst()
                do {
                    result.add(AppAnalyseDBHelper.fromCursor(it))
                } while (it.moveToNext())
            }
            it.close()
        }

        return  result
    }

    fun queryRecentUsedAppById(appId: String, bundleId: String): AppAnalyse? {
        var cursor: Cursor? = null
        // A query or mapping exception returns null, the same as no match; only the first matching
        // row is mapped.
        return try {
            cursor = W6sBaseRepository.getReadableDatabase().rawQuery(
                "select * from app_analyse_ where app_id_ = ? and bundle_id_ = ?",
                arrayOf(appId, bundleId)
            );
            if (cursor.count > 0) {
                cursor.moveToFirst()
                AppAnalyseDBHelper.fromCursor(cursor)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            cursor?.close()
        }

    }

    fun deleteRecentUsedAppById(appBundles: AppBundles) {
        W6sBaseRepository.getWritableDatabase().run {
            try {
                execSQL("delete from app_analyse_ where app_id_ = ? and bundle_id_ = ?", arrayOf(appBundles.appId, appBundles.mBundleId))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun deleteRecentUsedAppByIds(appBundlesMap: Map<String, List<AppBundles>>) {
        val db = W6sBaseRepository.getWritableDatabase()
        db.useTransaction {
            for ((key, value) in appBundlesMap) {
                // Each map entry becomes one delete: the key is bound as app_id_, and the bundle
                // IDs go into the IN list text built by BaseRepository.getInStringParams.
                val bundleIs= value.map { it.mBundleId }

                """
                delete from app_analyse_ where app_id_ = ? and bundle_id_ in (${BaseRepository.getInStringParams(bundleIs)})
            """.trimIndent().apply {
                    db.execSQL(this, arrayOf(key))
                }

            }
        }
    }

    fun saveOrUpdateRecentUseAppId(appAnalyse: AppAnalyse) {
        W6sBaseRepository.getWritableDatabase().insertWithOnConflict(
            "app_analyse_",
            null,
            AppAnalyseDBHelper.getContentValue(appAnalyse),
            android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    fun batchInsertRecentUsedApps(apps: List<AppAnalyse>): Boolean {
        val db = W6sBaseRepository.getWritableDatabase()
        return try {
            // Returns false instead of throwing if any insert or the transaction fails; an empty
            // list still returns true.
            db.useTransaction {
                apps.forEach { saveOrUpdateRecentUseAppId(it) }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    companion object {

        /**
         * Renames the JVM getter so it does not clash with the explicit getInstance().
         */
        @get:JvmName("instanceProperty")
        val instance = AppAnalyseDBRepository()

        fun getInstance() = instance
    }

}
