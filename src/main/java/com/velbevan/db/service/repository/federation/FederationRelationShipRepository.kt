/*
 * Stores relationship records for a federation in the federal_relation table. Reads and writes
 * turn Relationship objects to and from rows through FederationRelationShipDBHelper. The batch
 * save removes the rows of one type for a federation and then inserts or replaces the given list
 * in the same useTransaction block.
 */
package com.velbevan.db.service.repository.federation

import android.database.sqlite.SQLiteDatabase

import com.velbevan.db.service.FederationBaseRepository
import com.velbevan.db.service.dbHelper.federation.FederationRelationShipDBHelper
import com.selnotro.atwork.infrastructure.model.Relationship

object FederationRelationShipRepository : FederationBaseRepository() {

    /**
     * Returns only the rows whose type is 2 for the given federation.
     */
    fun queryStarRelationShips(federationSerialNo: String): List<Relationship> {
        val query = "select * from federal_relation  where type = 2 " +
                "and federal_id = ?"
        val results = mutableListOf<Relationship>()

        getReadableDatabase().rawQuery(query, arrayOf(federationSerialNo)).use {
            while (it.moveToNext()) {
                results.add(FederationRelationShipDBHelper.fromCursor(it))
            }
        }

        return results
    }

    fun batchInsertFederationRelationShipsAndClean(federationSerialNo: String, relationships: List<Relationship>, cleanType: Int) {
        getWritableDatabase().useTransaction {
            // Only rows of cleanType are removed, so rows of other types stay. The inserted list
            // is not filtered by type, so it may add rows of other types as well.
            deleteFederationRelationShip(federationSerialNo, cleanType)

            relationships.forEach {
                insertOrUpdateFederationRelationShip(it)
            }
        }
    }

    fun insertOrUpdateFederationRelationShip(relationship: Relationship): Boolean {
        // CONFLICT_REPLACE overwrites a row that clashes with the new one; Android returns -1 only
        // when the insert fails.
        val row = getWritableDatabase().insertWithOnConflict(
                "federal_relation",
                null,
                FederationRelationShipDBHelper.getContentValues(relationship),
                SQLiteDatabase.CONFLICT_REPLACE
        )

        return -1L != row
    }

    fun deleteFederationRelationShip(relationship: Relationship): Boolean {
        val row = getWritableDatabase().delete(
                "federal_relation",
                "federal_id = ? and user_id = ? and type = ? " ,
                arrayOf(relationship.mDomainId, relationship.mUserId, relationship.mType.toString())
        )
        return -1 != row
    }

    fun deleteFederationRelationShip(federationSerialNo: String, type: Int): Boolean {
        val row = getWritableDatabase().delete(
                "federal_relation",
                "type = ? and federal_id = ?" ,
                arrayOf(type.toString(), federationSerialNo)
        )
        return -1 != row
    }


}
