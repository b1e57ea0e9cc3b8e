/*
 * Deletes stored click records from the click statistics table, where id_ holds the app id. It can
 * remove all of an app's records or only those of the news summary type. Both methods return true
 * whatever the delete removed.
 */
package com.velbevan.db.service.repository

import com.velbevan.db.service.dbHelper.ClickStatisticsDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.clickStatistics.Type

class ClickStatisticsRepository private constructor() : W6sBaseRepository() {

    companion object {
        private val instance = ClickStatisticsRepository()

        @JvmStatic
        fun getInstance(): ClickStatisticsRepository = instance

        private const val TABLE = ClickStatisticsDBHelper.TABLE_NAME
    }

    /** Drops every click counted for the app. */
    fun removeClickEvents(appId: String): Boolean {
        getWritableDatabase().delete(TABLE, "id_ = ?", arrayOf(appId))
        return true
    }

    /** Drops the news summary clicks of these apps. */
    fun deleteNewsSummaryClickEventByAppIds(appIds: List<String>): Boolean {
        if (appIds.isEmpty()) return true
        // The type value is bound first to match the first placeholder, and one placeholder per
        // app id follows it.
        getWritableDatabase().delete(
            TABLE,
            "type_ = ? and id_ in (${appIds.joinToString(",") { "?" }})",
            arrayOf(Type.NEWS_SUMMARY.initValue().toString(), *appIds.toTypedArray())
        )
        return true
    }
}
