package com.selnotro.atwork.modules.organization.service.manager

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult
import com.velbevan.db.service.dbHelper.DeptDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository

/** Keeps the organisation nodes the app fetched, per view, in the local database. */
object DeptManager {

    /** Stores the answer for nodeId under its view; call it off the main thread. */
    @JvmStatic
    fun updateDeptsDbSync(nodeId: String, filterSenior: Boolean, isRankView: Boolean, depts: List<OrganizationResult>) {
        val values = ContentValues().apply {
            put("node_id_", nodeId)
            put("filter_senior_", if (filterSenior) 1 else 0)
            put("rank_view_", if (isRankView) 1 else 0)
            put("data_", Gson().toJson(depts))
        }
        W6sBaseRepository.getWritableDatabase().insertWithOnConflict(DeptDBHelper.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
