/*
 * Keeps group discussions and their members for one federation in the local SQLite database, each
 * read and delete filtered by a federation id in the federal_id column. Reads run raw SQL on the
 * readable database and turn each cursor row into data objects through
 * FederationDiscussionDBHelper or FederationDiscussionMemberDBHelper. Writes use
 * insert-or-replace, so saving a discussion also saves its members, and each saved member in turn
 * writes a user row through FederationUserRepository. The batch save deletes every discussion and
 * member of the federation first, so the stored set becomes exactly the given list.
 */
package com.velbevan.db.service.repository.federation

import android.database.sqlite.SQLiteDatabase

import com.velbevan.db.service.FederationBaseRepository
import com.velbevan.db.service.dbHelper.federation.FederationDiscussionDBHelper
import com.velbevan.db.service.dbHelper.federation.FederationDiscussionMemberDBHelper
import com.selnotro.atwork.infrastructure.model.federation.data.FederationDiscussionData
import com.selnotro.atwork.infrastructure.model.federation.data.FederationDiscussionMemberData
import com.selnotro.atwork.infrastructure.model.federation.data.toFederationUser
import com.selnotro.atwork.infrastructure.model.federation.data.toFederationUserData
import com.selnotro.db.BaseRepository

object FederationDiscussionRepository : FederationBaseRepository(){

    /**
     * Finds the discussions of one federation whose name, pinyin or initial contains searchValue.
     * The value is wrapped in % on both sides, so "li" matches "Oliver"; an empty value matches
     * every non-null column, and % or _ inside it act as LIKE wildcards.
     */
    fun searchBasicFederationDiscussion(searchValue: String, federationSerialNo: String): List<FederationDiscussionData> {
        val query = "select * from federal_discussion " +
                "where (name like ? or pinyin like ? or initial like ?) " +
                "and federal_id = ?"

        val results = mutableListOf<FederationDiscussionData>()

        // The same pattern is bound three times, once for each column in the OR group, and the
        // federation id is bound last to match the final placeholder.
        getReadableDatabase().rawQuery(query, arrayOf("%${searchValue}%", "%${searchValue}%", "%${searchValue}%", federationSerialNo)).use {
            while (it.moveToNext()) {
                results.add(FederationDiscussionDBHelper.fromCursor(it))
            }
        }

        return results.toList()
    }

    /**
     * Unlike queryFederationDiscussionMembers, the inner join drops member rows that have no
     * matching federal_user row, and only the user's name, pinyin or initial is searched.
     */
    fun searchFederationDiscussionMembers(searchValue: String, federationSerialNo: String): Map<String, List<FederationDiscussionMemberData>> {
        val searchQuery = "select * from " +
                "federal_discussion_member inner join federal_user " +
                "on federal_user.user_id = " +
                "federal_discussion_member.user_id " +
                "where " +
                "(federal_discussion_member.federal_id = ? and " +
                    "(federal_user.name like ? or federal_user.pinyin like ? or federal_user.initial like ?)" +
                ")"

        val results = HashMap<String, MutableList<FederationDiscussionMemberData>>()

        getReadableDatabase().rawQuery(searchQuery, arrayOf(federationSerialNo, "%${searchValue}%", "%${searchValue}%", "%${searchValue}%")).use {
            while (it.moveToNext()) {
                val pair = FederationDiscussionMemberDBHelper.fromCursor(it)
                // Groups members under the first element of the pair that the helper returns,
                // creating the list the first time that key appears.
                results.getOrPut(pair.first, { mutableListOf() }).add(pair.second)
            }
        }

        return results
    }

    fun queryAllBasicFederationDiscussions(federationSerialNo: String): List<FederationDiscussionData> {
        val query = "select * from federal_discussion where federal_id = ?"
        val results = mutableListOf<FederationDiscussionData>()

        getReadableDatabase().rawQuery(query, arrayOf(federationSerialNo)).use {
            while (it.moveToNext()) {
                results.add(FederationDiscussionDBHelper.fromCursor(it))
            }
        }

        return results
    }

    /**
     * Members are read before the discussion row, so their query runs even when no discussion
     * matches and null is returned.
     */
    fun queryFederationDiscussion(discussionId: String, federationSerialNo: String): FederationDiscussionData? {
        val members = queryFederationDiscussionMembers(discussionId, federationSerialNo)
        val query = "select * from federal_discussion " +
                "where discussion_id = ? " +
                "and federal_id = ?"
        var federationDiscussion: FederationDiscussionData? = null

        getReadableDatabase().rawQuery(query, arrayOf(discussionId, federationSerialNo)).use {
            // Only the first matching row is used; the member list read above is attached to it.
            if(it.moveToFirst()) {
                federationDiscussion = FederationDiscussionDBHelper.fromCursor(it, members)
            }
        }

        return federationDiscussion
    }

    fun batchQueryFederationDiscussions(discussionIdList : List<String>, federationSerialNo: String): List<FederationDiscussionData> {
        val query = "select * from federal_discussion " +
                "where discussion_id in (" + BaseRepository.getInStringParams(discussionIdList) + ") and federal_id = ?"
        val discussions = mutableListOf<FederationDiscussionData>()

        getReadableDatabase().rawQuery(query, arrayOf(federationSerialNo)).use {
            while (it.moveToNext()) {
                discussions.add(FederationDiscussionDBHelper.fromCursor(it))
            }
        }

        return discussions
    }


    fun queryFederationDiscussionMembers(discussionId: String, federationSerialNo: String): List<FederationDiscussionMemberData> {
        // The left join keeps member rows that have no federal_user match, and only the member
        // half of each helper pair is kept.
        val query = "select * from federal_discussion_member " +
                "left join federal_user " +
                    "on (federal_discussion_member.user_id = federal_user.user_id) " +
                "where federal_discussion_member.discussion_id = ? " +
                        "and federal_discussion_member.federal_id = ?"
        val members = mutableListOf<FederationDiscussionMemberData>()

        getReadableDatabase().rawQuery(query, arrayOf(discussionId, federationSerialNo)).use {
            while (it.moveToNext()) {
                val pair = FederationDiscussionMemberDBHelper.fromCursor(it)
                members.add(pair.second)
            }
        }

        return members
    }

    /**
     * The delete and every insert run inside one useTransaction block. The federation id of each
     * stored row comes from the data through getContentValues, not from federationSerialNo.
     */
    fun batchInsertFederationDiscussionsAndClean(federationSerialNo: String, federationDiscussionDataList: List<FederationDiscussionData>) {
        getWritableDatabase().useTransaction {
            deleteFederationDiscussions(federationSerialNo)

            federationDiscussionDataList.forEach {
                insertFederationDiscussion(it)
            }
        }
    }

    fun insertFederationDiscussion(federationDiscussionData: FederationDiscussionData): Boolean {
        val row = getWritableDatabase().insertWithOnConflict(
                "federal_discussion",
                null,
                FederationDiscussionDBHelper.getContentValues(federationDiscussionData),
                SQLiteDatabase.CONFLICT_REPLACE
        )

        // Runs whether or not the discussion insert succeeded, and the returned value reflects
        // only the discussion row.
        insertFederationDiscussionMembers(federationDiscussionData.discussionId, federationDiscussionData.members)

        return -1L != row
    }

    fun insertFederationDiscussionMembers(discussionId: String, federationDiscussionMemberDataList: List<FederationDiscussionMemberData>?) {
        getWritableDatabase().useTransaction {
            federationDiscussionMemberDataList?.forEach {
                insertFederationDiscussionMember(discussionId, it)
            }
        }
    }

    fun insertFederationDiscussionMember(discussionId: String, federationDiscussionMemberData: FederationDiscussionMemberData): Boolean {
        getWritableDatabase().insertWithOnConflict(
                "federal_discussion_member",
                null,
                FederationDiscussionMemberDBHelper.getContentValues(discussionId, federationDiscussionMemberData),
                SQLiteDatabase.CONFLICT_REPLACE
        )

        // CONFLICT_IGNORE keeps an existing user row unchanged, so only users not yet stored are
        // added. The returned Boolean is the result of this user insert, not of the member row.
        return FederationUserRepository.insertOrUpdateFederationUser(federationDiscussionMemberData.toFederationUser().toFederationUserData(), SQLiteDatabase.CONFLICT_IGNORE)
    }

    fun deleteFederationDiscussion(discussionId: String, federationSerialNo: String): Boolean {
        val database = getWritableDatabase()
        // Removes the discussion and then its member rows; federal_user rows are left in place.
        // The returned value comes from the first delete only.
        val row = database.delete(
                "federal_discussion",
                "discussion_id = ? and federal_id = ?",
                arrayOf(discussionId, federationSerialNo)
        )

        database.delete(
                "federal_discussion_member",
                "discussion_id = ? and federal_id = ?",
                arrayOf(discussionId, federationSerialNo)
        )

        return -1 != row
    }

    fun deleteFederationDiscussions(federationSerialNo: String): Boolean {
        val database = getWritableDatabase()
        // Clears every discussion and member row of the federation, which the batch save relies on
        // before inserting the new list.
        val row = database.delete(
                "federal_discussion",
                "federal_id = ?",
                arrayOf(federationSerialNo)
        )

        database.delete(
                "federal_discussion_member",
                "federal_id = ?",
                arrayOf(federationSerialNo)
        )

        return -1 != row
    }

}
