/*
 * Maps FederationUserData to and from rows of federal_user, keyed by federation id and user id.
 * The companies list is kept in one JSON text column: getContentValues writes it with Gson and
 * fromCursor parses it back with the list type token. getContentValues also derives initial from
 * pinyin, and fromCursor never reads that column back. onCreate makes the table when it is
 * missing, and onUpgrade reruns onCreate.
 */
package com.velbevan.db.service.dbHelper.federation

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velbevan.db.service.dbHelper.DBHelper
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.atwork.infrastructure.model.federation.data.FederationCompanyData
import com.selnotro.atwork.infrastructure.model.federation.data.FederationUserData
import com.selnotro.db.SQLiteDatabase

/**
 * Users of federated domains, one row per federation and user; initial holds the first letters
 * of the pinyin's words, for searching.
 */
class FederationUserDBHelper : DBHelper {

    companion object {

        /**
         * Built once so Gson can rebuild the generic List<FederationCompanyData>, whose element
         * type would otherwise be lost to erasure.
         */
        private val companiesType = object : TypeToken<List<FederationCompanyData>>() {}.type

        fun fromCursor(cursor: Cursor): FederationUserData = FederationUserData(
            federationId = cursor.getStringOrNull("federal_id") ?: "",
            userId = cursor.getStringOrNull("user_id") ?: "",
            name = cursor.getStringOrNull("name"),
            avatar = cursor.getStringOrNull("avatar"),
            pinyin = cursor.getStringOrNull("pinyin"),
            companies = cursor.getStringOrNull("companies")?.let { Gson().fromJson<List<FederationCompanyData>>(it, companiesType) },
        )

        fun getContentValues(user: FederationUserData): ContentValues {
            val cv = ContentValues()
            cv.put("federal_id", user.federationId)
            cv.put("user_id", user.userId)
            cv.put("name", user.name)
            cv.put("avatar", user.avatar)
            cv.put("pinyin", user.pinyin)
            // Takes the first character of each space-separated word and skips the empty pieces
            // that repeated spaces leave. For example, "zhang  san feng" gives "zsf", and a null
            // pinyin stores null.
            cv.put("initial", user.pinyin?.split(' ')?.filter { it.isNotEmpty() }?.joinToString("") { it.take(1) })
            // A null list stores null, and fromCursor then gives null companies.
            cv.put("companies", user.companies?.let { Gson().toJson(it) })
            return cv
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS federal_user (federal_id text not null, user_id text not null, name text, avatar text, " +
                    "pinyin text, initial text, companies text, PRIMARY KEY(federal_id, user_id) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
