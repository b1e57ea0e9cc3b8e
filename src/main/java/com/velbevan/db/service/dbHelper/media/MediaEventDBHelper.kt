/*
 * Creates the media_event_record table and converts between MediaEventRecord and its rows.
 * onCreate issues the CREATE TABLE with play_id as primary key, and onUpgrade reruns it for
 * databases older than version 621. In the companion, fromCursor reads the four columns by name
 * and getContentValues writes the same four names, so these column strings must stay in step with
 * the DDL.
 */
package com.velbevan.db.service.dbHelper.media

import android.content.ContentValues
import android.database.Cursor

import com.velbevan.db.service.dbHelper.DBHelper
import com.selnotro.db.SQLiteDatabase
import com.velbevan.db.service.extension.getLongOrNull
import com.velbevan.db.service.extension.getStringOrNull

class MediaEventDBHelper : DBHelper {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE media_event_record (play_id text not null, play_url text, play_time integer, log_file_path text, PRIMARY KEY(play_id) )")
    }

    override fun onUpgrade(db: SQLiteDatabase, _oldVersion: Int, newVersion: Int) {
        // Any upgrade from a version below 621 tries the create; an exception from it, such as the
        // table already existing, is printed and ignored.
        if (_oldVersion < 621) {
            try {
                onCreate(db)
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {

        fun fromCursor(cursor: Cursor): MediaEventRecord {
            val playId = cursor.getStringOrNull("play_id")
            val playUrl = cursor.getStringOrNull("play_url")
            val playTime = cursor.getLongOrNull("play_time")
            val logFilePath = cursor.getStringOrNull("log_file_path")
            // Only play_id is NOT NULL in the table, yet checkNotNull is applied to all four
            // fields, so a row with NULL in play_url, play_time or log_file_path throws
            // IllegalStateException instead of yielding a record.
            return MediaEventRecord (
                playId = checkNotNull(playId),
                playUrl = checkNotNull(playUrl),
                playTime = checkNotNull(playTime),
                logFilePath = checkNotNull(logFilePath)
            )
        }


        fun getContentValues(mediaEventRecord: MediaEventRecord): ContentValues {
            val contentValues = ContentValues()
            contentValues.put("play_id", mediaEventRecord.playId)
            contentValues.put("play_url", mediaEventRecord.playUrl)
            contentValues.put("play_time", mediaEventRecord.playTime)
            contentValues.put("log_file_path", mediaEventRecord.logFilePath)
            return contentValues
        }
    }

}
