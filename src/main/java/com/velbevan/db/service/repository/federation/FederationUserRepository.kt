/*
 * Reads and writes federation user rows in the federal_user table, always converting through
 * FederationUserDBHelper. Single and batch lookups are filtered by federation id. Writes go
 * through one insert call whose conflict rule the caller picks, so users can be overwritten or, as
 * the discussion member path does, only added when missing.
 */
package com.velbevan.db.service.repository.federation

import android.database.sqlite.SQLiteDatabase

import com.velbevan.db.service.FederationBaseRepository
import com.velbevan.db.service.dbHelper.federation.FederationUserDBHelper
import com.selnotro.atwork.infrastructure.model.federation.data.FederationUserData
import com.selnotro.db.BaseRepository

object FederationUserRepository : FederationBaseRepository() {

    fun batchQueryFederationUsers(federationUserIds: List<String>, federationSerialNo: String): List<FederationUserData> {
        val query = "select * from federal_user  " +
                "where user_id in ( " + BaseRepository.getInStringParams(federationUserIds) + " ) and federal_id = ?"
        val federationUsers = mutableListOf<FederationUserData>()

        getReadableDatabase().rawQuery(query, arrayOf(federationSerialNo)).use {
            while (it.moveToNext()) {
                federationUsers.add(FederationUserDBHelper.fromCursor(it))
            }
        }

        return federationUsers
    }

    fun queryFederationUser(federationUserId: String, federationSerialNo: String): FederationUserData? {
        val query = "select * from federal_user  " +
                "where user_id = ? and federal_id = ?"
        var federationUser: FederationUserData? = null

        getReadableDatabase().rawQuery(query, arrayOf(federationUserId, federationSerialNo)).use {
            // Only the first matching row is read; null is returned when none matches.
            if (it.moveToFirst()) {
                federationUser = FederationUserDBHelper.fromCursor(it)
            }
        }

        return federationUser
    }


    fun batchInsertFederationUsers(federationUserDataList: List<FederationUserData>, conflictAlgorithm: Int) {
        // Every user is written with the same conflictAlgorithm inside one useTransaction block.
        getWritableDatabase().useTransaction {
            federationUserDataList.forEach {
                insertOrUpdateFederationUser(it, conflictAlgorithm)
            }
        }
    }

    /**
     * Defaults to CONFLICT_REPLACE; callers pass CONFLICT_IGNORE to keep an existing row. The
     * result is true unless insertWithOnConflict returns -1.
     */
    fun insertOrUpdateFederationUser(federationUserData: FederationUserData, conflictAlgorithm: Int = SQLiteDatabase.CONFLICT_REPLACE): Boolean {
        val row = getWritableDatabase().insertWithOnConflict(
                "federal_user",
                null,
                FederationUserDBHelper.getContentValues(federationUserData),
                conflictAlgorithm
        )

        return -1L != row
    }
}
