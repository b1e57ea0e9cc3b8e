/*
 * Writes and reads rows of the media_event_record table through the shared database handles from
 * W6sBaseRepository. MediaEventDBHelper converts records to ContentValues on the way in and
 * converts cursors back to records on the way out.
 */
package com.velbevan.db.service.repository.media

import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.dbHelper.media.MediaEventDBHelper
import com.velbevan.db.service.dbHelper.media.MediaEventRecord
import com.velbevan.db.service.w6s.W6sBaseRepository

object MediaEventRepository : W6sBaseRepository() {

    /**
     * Returns true unless insertWithOnConflict reports -1 for failure; under CONFLICT_REPLACE an
     * existing row that clashes on a unique key is deleted and this record is inserted in its
     * place.
     */
    fun insertMediaEventRecord(mediaEventRecord: MediaEventRecord): Boolean {
        getWritableDatabase().let { db ->
            return -1L != db.insertWithOnConflict("media_event_record", null, MediaEventDBHelper.getContentValues(mediaEventRecord), SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    fun queryMediaEventRecord(playId: String): MediaEventRecord? {
        getReadableDatabase().let { db ->
            val selection = "select * from media_event_record "
            val where = " where play_id = ?"
            // The play id is bound as a query argument, and use closes the cursor on every exit
            // path, including the early return below.
            db.rawQuery("$selection$where", arrayOf(playId)).use {
                if (it.moveToFirst()) {
                    return MediaEventDBHelper.fromCursor(it)
                }
            }
            // Reached when no row has this play_id.
            return null
        }
    }
}
