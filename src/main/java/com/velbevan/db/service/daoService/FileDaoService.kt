package com.velbevan.db.service.daoService

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.dbHelper.RecentFileDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.file.FileData

class FileDaoService private constructor() : W6sBaseRepository() {

    companion object {
        private val instance = FileDaoService()

        @JvmStatic
        fun getInstance(): FileDaoService = instance
    }

    /** Records the file at that path as used now. */
    fun insertRecentFile(filePath: String, mediaId: String): Boolean = insertRecentFile(FileData.fromPath(filePath), mediaId)

    /** Records the file as used now; a file already recorded under mediaId moves to the top. */
    fun insertRecentFile(fileData: FileData, mediaId: String): Boolean {
        val cv = ContentValues()
        cv.put("media_id_", mediaId)
        cv.put("file_path_", fileData.filePath)
        cv.put("title_", fileData.title)
        cv.put("size_", fileData.size)
        cv.put("file_type_", fileData.fileType?.name)
        cv.put("used_time_", System.currentTimeMillis())
        return -1L != getWritableDatabase().insertWithOnConflict(RecentFileDBHelper.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
