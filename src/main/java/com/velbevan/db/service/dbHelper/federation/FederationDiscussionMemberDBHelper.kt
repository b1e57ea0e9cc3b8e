package com.velbevan.db.service.dbHelper.federation

import android.content.ContentValues
import android.database.Cursor
import com.velbevan.db.service.dbHelper.DBHelper
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.model.federation.data.FederationDiscussionMemberData
import com.selnotro.atwork.infrastructure.model.federation.data.FederationUserData
import com.selnotro.db.SQLiteDatabase

/**
 * Who is in which federation discussion; the member's profile is the federal_user row of the
 * same user.
 */
class FederationDiscussionMemberDBHelper : DBHelper {

    companion object {

        /**
         * Reads a member row joined with its federal_user row: the discussion id and the member.
         * Without a user row, the member's user has only its ids.
         */
        fun fromCursor(cursor: Cursor): Pair<String, FederationDiscussionMemberData> {
            val user = if (null == cursor.getStringOrNull("companies") && null == cursor.getStringOrNull("name")) {
                FederationUserData(federationId = cursor.getStringOrNull("federal_id") ?: "", userId = cursor.getStringOrNull("user_id") ?: "")
            } else {
                FederationUserDBHelper.fromCursor(cursor)
            }
            val member = FederationDiscussionMemberData(
                user = user,
                sourceUserId = cursor.getStringOrNull("source_user_id") ?: "",
                role = cursor.getStringOrNull("role"),
            )
            return Pair(cursor.getStringOrNull("discussion_id") ?: "", member)
        }

        fun getContentValues(discussionId: String, member: FederationDiscussionMemberData): ContentValues {
            val cv = ContentValues()
            cv.put("federal_id", member.user.federationId)
            cv.put("discussion_id", discussionId)
            cv.put("user_id", member.user.userId)
            cv.put("source_user_id", member.sourceUserId)
            cv.put("role", member.role)
            return cv
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS federal_discussion_member (federal_id text not null, discussion_id text not null, " +
                    "user_id text not null, source_user_id text, role text, PRIMARY KEY(federal_id, discussion_id, user_id) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
