/*
 * Maps Favorite objects to and from rows of favorite_ and creates that table, keyed by id_.
 * getContentValues flattens the tags list into a JSON array string, and stores the held
 * ChatPostMessage as its JSON together with its searchable text. fromCursor reverses this: it
 * parses the tags with the shared TypeToken and the message through PostTypeMessageParser.
 * search_text_ is written but never read back, so it only serves queries on the table.
 */
package com.velbevan.db.service.dbHelper

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velbevan.db.service.extension.getLongOrNull
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.db.SQLiteDatabase
import com.w6s.model.favorite.Favorite

/**
 * The login user's favorites: the saved message as its JSON, its kind, its tags (a JSON list) and
 * its text for searching.
 */
class FavoriteDBHelper : DBHelper {

    companion object {

        const val TABLE_NAME = "favorite_"

        /**
         * Built once and reused. Gson needs the full generic type to turn tags_ back into a
         * List<String> rather than an untyped list.
         */
        private val tagsType = object : TypeToken<List<String>>() {}.type

        fun fromCursor(cursor: Cursor): Favorite = Favorite().apply {
            favoriteId = cursor.getStringOrNull("id_") ?: ""
            type = cursor.getStringOrNull("type_") ?: ""
            // A null tags_ column is read as "[]", which gives an empty list rather than null.
            tags = Gson().fromJson<List<String>>(cursor.getStringOrNull("tags_") ?: "[]", tagsType)
            sourceId = cursor.getStringOrNull("source_id_") ?: ""
            sourceType = cursor.getStringOrNull("source_type_") ?: ""
            createTime = cursor.getLongOrNull("create_time_") ?: 0L
            updateTime = cursor.getLongOrNull("update_time_") ?: 0L
            // If the stored message parses to anything other than a ChatPostMessage, the as? cast
            // leaves dataMessage null instead of throwing.
            dataMessage = PostTypeMessageParser.parse(cursor.getStringOrNull("message_")) as? ChatPostMessage
        }

        fun getContentValues(favorite: Favorite): ContentValues {
            val cv = ContentValues()
            cv.put("id_", favorite.favoriteId)
            cv.put("type_", favorite.type)
            cv.put("tags_", Gson().toJson(favorite.tags))
            cv.put("source_id_", favorite.sourceId)
            cv.put("source_type_", favorite.sourceType)
            cv.put("create_time_", favorite.createTime)
            cv.put("update_time_", favorite.updateTime)
            // With no dataMessage, both search_text_ and message_ are stored as null.
            cv.put("search_text_", favorite.dataMessage?.searchAbleString)
            cv.put("message_", favorite.dataMessage?.toJsonString())
            return cv
        }
    }

    /**
     * Every column except id_ is nullable, which is why fromCursor supplies defaults: empty
     * strings, 0L times and an empty tags list.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (id_ text primary key, type_ text, tags_ text, source_id_ text, " +
                    "source_type_ text, create_time_ integer, update_time_ integer, search_text_ text, message_ text)"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
