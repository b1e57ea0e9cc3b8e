/*
 * Maps Relationship objects to and from rows of federal_relation, with the federation id held in
 * the object's mDomainId. The key covers federal_id, user_id and type together, so one user can
 * have a row for each relation type within a federation. fromCursor and getContentValues use the
 * same three columns. onCreate makes the table when it is missing, and onUpgrade reruns onCreate.
 */
package com.velbevan.db.service.dbHelper.federation

import android.content.ContentValues
import android.database.Cursor
import com.velbevan.db.service.dbHelper.DBHelper
import com.velbevan.db.service.extension.getIntOrNull
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.model.Relationship
import com.selnotro.db.SQLiteDatabase

/**
 * The login user's relations (friends, stars) with users of federated domains; federal_id names
 * the federation.
 */
class FederationRelationShipDBHelper : DBHelper {

    companion object {

        /**
         * A null type reads as 0 and null ids read as empty strings.
         */
        fun fromCursor(cursor: Cursor): Relationship {
            return Relationship().apply {
                mUserId = cursor.getStringOrNull("user_id") ?: ""
                mDomainId = cursor.getStringOrNull("federal_id") ?: ""
                mType = cursor.getIntOrNull("type") ?: 0
            }
        }

        fun getContentValues(relationship: Relationship): ContentValues {
            val cv = ContentValues()
            cv.put("federal_id", relationship.mDomainId)
            cv.put("user_id", relationship.mUserId)
            cv.put("type", relationship.mType)
            return cv
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS federal_relation (federal_id text not null, user_id text not null, type integer not null, " +
                    "PRIMARY KEY(federal_id, user_id, type) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
