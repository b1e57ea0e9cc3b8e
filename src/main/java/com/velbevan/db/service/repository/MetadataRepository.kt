/*
 * Caches metadata entries in the metadata table, grouped by category and property. A group is
 * refreshed by deleting it and inserting the new list within one useTransaction block, and read
 * back whole or filtered by LIKE matches on the searchable column.
 */
package com.velbevan.db.service.repository

import com.velbevan.db.service.dbHelper.MetadataDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.metadata.data.W6sMetadataData
import com.selnotro.db.SQLiteDatabase

object MetadataRepository : W6sBaseRepository() {

    fun batchInsertMetaDataListAndClean(category: String, property: String, metadataList: List<W6sMetadataData>) {
        getWritableDatabase().useTransaction {
            // The delete runs first, so entries missing from metadataList do not survive, and an
            // empty list clears the group.
            deleteMetadata(category, property)

            metadataList.forEach {
                insertOrUpdateMetadata(it)
            }
        }
    }

    fun insertOrUpdateMetadata(metadata: W6sMetadataData): Boolean {
        return -1L != getWritableDatabase().insertWithOnConflict("metadata", null, MetadataDBHelper.getContentValues(metadata), SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun queryMetadataList(category: String, property: String): List<W6sMetadataData> {
        val list = arrayListOf<W6sMetadataData>()
        getReadableDatabase().rawQuery("select * from metadata  where category = ? and property = ?", arrayOf(category, property)).use { cursor ->
            while (cursor.moveToNext()) {
                list.add(MetadataDBHelper.fromCursor(cursor))
            }
        }
        return list
    }

    fun searchMetadataList(category: String, property: String, searchables: List<String>): List<W6sMetadataData> {
        val list = arrayListOf<W6sMetadataData>()
        // Only category and property are bound; the condition from produceLikeSyntaxWithOr is
        // placed in the SQL text itself, and trimIndent strips the blank lines and indentation.
        getReadableDatabase().rawQuery("""
            
                select * from metadata  where category = ? and property = ? and ${produceLikeSyntaxWithOr("searchable", searchables.toTypedArray())}
                
            """.trimIndent(), arrayOf(category, property)).use { cursor ->
            while (cursor.moveToNext()) {
                list.add(MetadataDBHelper.fromCursor(cursor))
            }
        }
        return list
    }

    fun searchMetadataList(category: String, property: String,searchable: String): List<W6sMetadataData> {
        val list = arrayListOf<W6sMetadataData>()
        getReadableDatabase().rawQuery("select * from metadata  where category = ? and property = ? and searchable like ?",
            arrayOf(category, property, "%$searchable%")).use { cursor ->
            while (cursor.moveToNext()) {
                list.add(MetadataDBHelper.fromCursor(cursor))
            }
        }
        return list
    }

    fun deleteMetadata(category: String, property: String) : Boolean {
        // True unless delete reports -1, even when no row matched.
        return -1 != getWritableDatabase().delete("metadata", "category = ? and property = ?", arrayOf(category, property))
    }
}
