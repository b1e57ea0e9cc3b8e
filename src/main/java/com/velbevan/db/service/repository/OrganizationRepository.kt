package com.velbevan.db.service.repository

import android.content.Context
import com.velbevan.db.service.dbHelper.OrganizationDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository

class OrganizationRepository private constructor() : W6sBaseRepository() {

    companion object {
        private val instance = OrganizationRepository()

        @JvmStatic
        fun getInstance(): OrganizationRepository = instance
    }

    /**
     * The codes of the login user's organisations, in their order.
     */
    fun queryLoginOrgCodeListSync(context: Context): List<String> {
        val orgCodes = ArrayList<String>()
        getReadableDatabase().rawQuery(
            "select org_code_ from ${OrganizationDBHelper.TABLE_NAME} order by sort_order_"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                orgCodes.add(cursor.getString(0))
            }
        }
        return orgCodes
    }
}
