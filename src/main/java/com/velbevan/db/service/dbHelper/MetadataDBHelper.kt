/*
 * Converts W6sMetadataData to and from rows of the metadata table and creates that table. The
 * metadata field, a string-to-string map, is stored as JSON object text and read back with the
 * shared TypeToken; every other field maps to one column. Rows are keyed by category, property and
 * id together.
 */
package com.velbevan.db.service.dbHelper

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velbevan.db.service.extension.getLongOrNull
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.model.metadata.data.W6sMetadataData
import com.selnotro.db.SQLiteDatabase

/**
 * Metadata entries, one row per id within a category and property; the metadata map is kept as
 * JSON.
 */
class MetadataDBHelper : DBHelper {

    companion object {

        /**
         * Holds the generic type HashMap<String, String> so that Gson rebuilds the map with String
         * keys and String values.
         */
        private val mapType = object : TypeToken<HashMap<String, String>>() {}.type

        fun fromCursor(cursor: Cursor): W6sMetadataData {
            val metadataJson = cursor.getStringOrNull("metadata")
            // id, category and property are required, and a null in any of them throws
            // IllegalStateException. refresh_time, metadata and searchable may be null.
            return W6sMetadataData(
                checkNotNull(cursor.getStringOrNull("id")),
                checkNotNull(cursor.getStringOrNull("category")),
                checkNotNull(cursor.getStringOrNull("property")),
                cursor.getLongOrNull("refresh_time"),
                metadataJson?.let { Gson().fromJson<HashMap<String, String>>(it, mapType) },
                cursor.getStringOrNull("searchable")
            )
        }

        fun getContentValues(metadata: W6sMetadataData): ContentValues {
            val cv = ContentValues()
            cv.put("id", metadata.id)
            cv.put("category", metadata.category)
            cv.put("property", metadata.property)
            cv.put("refresh_time", metadata.refreshTime)
            // A null map is stored as SQL null rather than as JSON text, so fromCursor gets null
            // back and skips parsing.
            cv.put("metadata", metadata.metadata?.let { Gson().toJson(it) })
            cv.put("searchable", metadata.searchable)
            return cv
        }
    }

    /**
     * Because the primary key starts with category, its index can serve lookups by category alone.
     * The same id may appear under several categories or properties.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS metadata (id text not null, category text not null, property text not null, " +
                    "refresh_time integer, metadata text, searchable text, " +
                    "PRIMARY KEY(category, property, id) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }
}
