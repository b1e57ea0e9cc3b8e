/*
 * Reads discussions back from the discussion table, where each row holds the whole Discussion as
 * Gson JSON in data_. discussion_id_ and org_id_ are used only to pick rows. A row whose data_ is
 * null gives null for a single lookup and is skipped in a list.
 */
package com.velbevan.db.service.repository

import com.google.gson.Gson
import com.velbevan.db.service.dbHelper.DiscussionDBHelper
import com.velbevan.db.service.extension.getStringOrNull
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.discussion.Discussion

class DiscussionRepository private constructor() : W6sBaseRepository() {

    companion object {
        private val instance = DiscussionRepository()

        @JvmStatic
        fun getInstance(): DiscussionRepository = instance
    }

    /**
     * The stored discussion with its members; null when it is not stored.
     */
    fun queryDiscussionDetailInfo(discussionId: String): Discussion? {
        getReadableDatabase().rawQuery(
            "select data_ from ${DiscussionDBHelper.TABLE_NAME} where discussion_id_ = ?", arrayOf(discussionId)
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                // Only the first matching row is read.
                return cursor.getStringOrNull("data_")?.let { Gson().fromJson(it, Discussion::class.java) }
            }
        }
        return null
    }

    fun queryDiscussionsByOrgId(orgId: String?): List<Discussion> {
        val discussions = ArrayList<Discussion>()
        // A null orgId is searched as the empty string, so it matches rows whose org_id_ is empty,
        // not rows where it is null.
        getReadableDatabase().rawQuery(
            "select data_ from ${DiscussionDBHelper.TABLE_NAME} where org_id_ = ?", arrayOf(orgId.orEmpty())
        ).use { cursor ->
            while (cursor.moveToNext()) {
                cursor.getStringOrNull("data_")?.let { discussions.add(Gson().fromJson(it, Discussion::class.java)) }
            }
        }
        return discussions
    }
}
