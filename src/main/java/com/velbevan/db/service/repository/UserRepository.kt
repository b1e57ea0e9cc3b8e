package com.velbevan.db.service.repository

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.velbevan.db.service.dbHelper.UserDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.user.User

class UserRepository private constructor() : W6sBaseRepository() {

    companion object {
        private val instance = UserRepository()

        @JvmStatic
        fun getInstance(): UserRepository = instance
    }

    /**
     * Stores the user, replacing a stored copy of the same user and domain.
     */
    fun insertUser(user: User): Boolean {
        val cv = ContentValues()
        cv.put("user_id_", user.mUserId)
        cv.put("domain_id_", user.mDomainId)
        cv.put("data_", Gson().toJson(user))
        return -1L != getWritableDatabase().insertWithOnConflict(UserDBHelper.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** The stored user with this id, or null. */
    fun queryUserByUserId(userId: String): User? {
        getReadableDatabase().rawQuery(
            "select data_ from ${UserDBHelper.TABLE_NAME} where user_id_ = ?",
            arrayOf(userId)
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                return Gson().fromJson(cursor.getString(0), User::class.java)
            }
        }
        return null
    }
}
