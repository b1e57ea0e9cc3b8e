package com.velbevan.db.service.repository

import android.content.ContentValues
import android.content.Context
import com.google.gson.Gson
import com.selnotro.atwork.infrastructure.model.orgization.Organization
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
    fun queryLoginOrgCodeListSync(context: Context?): List<String> {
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

    /** The login user's organisations, in their order. */
    fun queryLoginOrganizationsSync(context: Context): List<Organization> {
        val organizations = ArrayList<Organization>()
        getReadableDatabase().rawQuery(
            "select org_code_, domain_id_, name_, sort_order_, data_ from ${OrganizationDBHelper.TABLE_NAME} order by sort_order_"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                organizations.add(fromRow(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getString(4)))
            }
        }
        return organizations
    }

    /** The stored organisation with this code, or null. */
    fun queryOrganizationSync(context: Context, orgCode: String): Organization? {
        getReadableDatabase().rawQuery(
            "select org_code_, domain_id_, name_, sort_order_, data_ from ${OrganizationDBHelper.TABLE_NAME} where org_code_ = ?",
            arrayOf(orgCode)
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                return fromRow(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getString(4))
            }
        }
        return null
    }

    /** Makes [organizations], in this order, the login user's organisations. */
    fun replaceLoginOrganizations(organizations: List<Organization>) {
        val db = getWritableDatabase()
        db.useTransaction {
            db.delete(OrganizationDBHelper.TABLE_NAME, null, null)
            organizations.forEachIndexed { index, organization ->
                val cv = ContentValues()
                cv.put("org_code_", organization.mOrgCode)
                cv.put("domain_id_", organization.mDomainId)
                cv.put("name_", organization.mName)
                cv.put("sort_order_", index)
                cv.put("data_", Gson().toJson(organization))
                db.insertWithOnConflict(OrganizationDBHelper.TABLE_NAME, null, cv, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
    }

    /** A row kept before the JSON column existed has only the code, domain and name. */
    private fun fromRow(orgCode: String, domainId: String?, name: String?, sortOrder: Int, data: String?): Organization {
        val organization = data?.let { Gson().fromJson(it, Organization::class.java) } ?: Organization()
        organization.mOrgCode = orgCode
        if (!domainId.isNullOrEmpty()) organization.mDomainId = domainId
        if (organization.mName.isNullOrEmpty()) organization.mName = name ?: ""
        return organization
    }
}
