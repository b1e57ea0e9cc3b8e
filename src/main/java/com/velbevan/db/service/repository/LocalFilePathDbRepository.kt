/*
 * Maps a media id to a local file path in local_file_paths, written with replace-on-conflict and
 * read back through LocalFilePathDBHelper.
 */
package com.velbevan.db.service.repository

import com.velbevan.db.service.dbHelper.LocalFilePathDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.db.SQLiteDatabase

class LocalFilePathDbRepository : W6sBaseRepository(){
    fun queryLocalFilePathByMediaId(mediaId: String): String {
        return getReadableDatabase().rawQuery("select * from local_file_paths where media_id = ?", arrayOf(mediaId)).use { cursor ->
            var key = ""
            while (cursor.moveToNext()) {
                val localFilePathData = LocalFilePathDBHelper.fromCursor(cursor)
                key = localFilePathData.localFilePath ?: ""
            }
            key
        }
    }

    fun insertLocalFile(mediaId: String, localFilePath: String) : Boolean {
        val result = getWritableDatabase().insertWithOnConflict("local_file_paths", null, LocalFilePathDBHelper.getContentValues(mediaId, localFilePath), SQLiteDatabase.CONFLICT_REPLACE)
        // insertWithOnConflict returns -1 on failure, which becomes false.
        return result != -1L
    }
}
