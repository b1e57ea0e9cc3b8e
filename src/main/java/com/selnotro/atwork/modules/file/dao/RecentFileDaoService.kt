package com.selnotro.atwork.modules.file.dao

import android.os.Handler
import com.velbevan.db.service.dbHelper.RecentFileDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import java.io.File
import java.util.concurrent.Executors

/**
 * The downloaded and lately used files (RecentFileDBHelper's table).
 */
class RecentFileDaoService private constructor() : W6sBaseRepository() {

    companion object {
        /** Sent to the caller's handler once a downloaded file is deleted. */
        const val MSG_DOWNLOAD_FILE_DELETED = 4112

        private val instance = RecentFileDaoService()
        private val executor = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun getInstance(): RecentFileDaoService = instance
    }

    /**
     * Deletes the downloaded file (its record under mediaId and its file at filePath) off the main
     * thread, then sends MSG_DOWNLOAD_FILE_DELETED to handler.
     */
    fun deleteDownloadFileByFileId(handler: Handler, mediaId: String?, filePath: String?) {
        executor.execute {
            if (!mediaId.isNullOrEmpty()) {
                getWritableDatabase().delete(RecentFileDBHelper.TABLE_NAME, "media_id_ = ?", arrayOf(mediaId))
            }
            if (!filePath.isNullOrEmpty()) {
                File(filePath).delete()
            }
            handler.sendEmptyMessage(MSG_DOWNLOAD_FILE_DELETED)
        }
    }
}
