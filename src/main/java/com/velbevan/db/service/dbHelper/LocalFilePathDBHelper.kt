/*
 * Records where each downloaded media file was saved on the device, as rows of local_file_paths
 * keyed by media_id, and converts those rows to and from LocalFilePathData.
 */
package com.velbevan.db.service.dbHelper

import android.content.ContentValues
import android.database.Cursor
import com.velbevan.db.service.extension.getStringOrNull
import com.selnotro.db.SQLiteDatabase

/**
 * Where a downloaded media file was saved on this device.
 */
data class LocalFilePathData(val mediaId: String, val localFilePath: String?)

class LocalFilePathDBHelper : DBHelper {

    companion object {

        /**
         * media_id is required: checkNotNull throws IllegalStateException when it is null. A null
         * local_file_path is passed through unchanged.
         */
        fun fromCursor(cursor: Cursor): LocalFilePathData {
            return LocalFilePathData(
                checkNotNull(cursor.getStringOrNull("media_id")),
                cursor.getStringOrNull("local_file_path")
            )
        }

        /**
         * Takes a non-null path, so rows written here always have local_file_path set, even though
         * the column itself allows null.
         */
        fun getContentValues(mediaId: String, localFilePath: String): ContentValues {
            val cv = ContentValues()
            cv.put("media_id", mediaId)
            cv.put("local_file_path", localFilePath)
            return cv
        }
    }

    /**
     * media_id is the sole key, so each media id maps to at most one path.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS local_file_paths (media_id text not null, local_file_path text, PRIMARY KEY(media_id) )")
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }
}
