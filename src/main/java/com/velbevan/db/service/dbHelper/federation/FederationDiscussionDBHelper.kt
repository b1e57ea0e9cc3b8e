/*
 * Maps FederationDiscussionData to and from rows of federal_discussion, keyed by the pair of
 * federation id and discussion id. fromCursor reads the discussion's own columns and takes its
 * members from the caller, because this table holds no members. getContentValues writes those same
 * five columns back. onCreate makes the table when it is missing, and onUpgrade reruns onCreate.
 */
package com.velbevan.db.service.dbHelper.federation

import android.content.ContentValues
import android.database.Cursor
import com.velbevan.db.service.dbHelper.DBHelper
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.model.federation.data.FederationDiscussionData
import com.selnotro.atwork.infrastructure.model.federation.data.FederationDiscussionMemberData
import com.selnotro.db.SQLiteDatabase

/**
 * Discussions of federated domains, one row per federation and discussion; their members are in
 * federal_discussion_member.
 */
class FederationDiscussionDBHelper : DBHelper {

    companion object {

        /**
         * members defaults to null, so a caller that loads no members gets a discussion without a
         * member list. The two ids fall back to empty strings, while name, avatar and owner stay
         * null when their columns are null.
         */
        fun fromCursor(cursor: Cursor, members: List<FederationDiscussionMemberData>? = null): FederationDiscussionData =
            FederationDiscussionData(
                federationId = cursor.getStringOrNull("federal_id") ?: "",
                discussionId = cursor.getStringOrNull("discussion_id") ?: "",
                name = cursor.getStringOrNull("name"),
                avatar = cursor.getStringOrNull("avatar"),
                ownerId = cursor.getStringOrNull("owner_id"),
                members = members,
            )

        /**
         * pinyin and initial are not set here, so a row inserted from these values leaves those
         * columns null.
         */
        fun getContentValues(discussion: FederationDiscussionData): ContentValues {
            val cv = ContentValues()
            cv.put("federal_id", discussion.federationId)
            cv.put("discussion_id", discussion.discussionId)
            cv.put("name", discussion.name)
            cv.put("avatar", discussion.avatar)
            cv.put("owner_id", discussion.ownerId)
            return cv
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS federal_discussion (federal_id text not null, discussion_id text not null, name text, " +
                    "pinyin text, initial text, avatar text, owner_id text, PRIMARY KEY(federal_id, discussion_id) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
