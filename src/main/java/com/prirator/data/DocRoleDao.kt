/*
 * Writes DocRole rows into doc_role_. getContentValues maps each field to its column, and the row
 * is inserted with replace on conflict, so a row that clashes on a unique constraint is
 * overwritten.
 */
package com.prirator.data

import android.content.ContentValues

import com.velbevan.db.service.w6s.W6sBaseRepository
import com.prirator.model.DocRole

class DocRoleDao {

    fun insertOrUpdateDocRole(docRole: DocRole) : Long {
        // 5 = CONFLICT_REPLACE
        return W6sBaseRepository.getWritableDatabase().insertWithOnConflict("doc_role_", null, getContentValues(docRole), 5)
    }

    private fun getContentValues(docRole: DocRole): ContentValues {
        val cv = ContentValues()
        // id_, domain_id_ and owner_id_ come from the nested roleId. Note that owner_id_ takes
        // roleId.ownerCode.
        cv.put("id_", docRole.roleId.id)
        cv.put("parent_id_", docRole.parentId)
        cv.put("domain_id_", docRole.roleId.domainId)
        cv.put("owner_id_", docRole.roleId.ownerCode)
        cv.put("name_", docRole.name)
        cv.put("property_", docRole.property)
        cv.put("sort_", docRole.sort)
        cv.put("system_", docRole.system)
        cv.put("pinned_", docRole.pinned)
        cv.put("expanded_", docRole.expanded)
        cv.put("disabled_", docRole.disabled)
        cv.put("refresh_time_", docRole.refreshTime)
        return cv
    }

}
