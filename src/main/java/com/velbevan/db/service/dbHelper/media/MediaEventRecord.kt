/*
 * One media_event_record row: play ID, URL, time and log path.
 */
package com.velbevan.db.service.dbHelper.media

data class MediaEventRecord(val playId: String, val playUrl: String, val playTime: Long, val logFilePath: String)
