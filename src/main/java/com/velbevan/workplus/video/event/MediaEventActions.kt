package com.velbevan.workplus.video.event

import com.w6s.ctxApp
import java.io.File
import java.security.MessageDigest

/** Local-broadcast action of the playback events of one play. */
fun getMediaEventAction(playId: String): String = "com.velbevan.workplus.video.MEDIA_EVENT.$playId"

/** Local-broadcast action of the UI events of one play. */
fun getMediaUIEventAction(playId: String): String = "com.velbevan.workplus.video.MEDIA_UI_EVENT.$playId"

/** Local-broadcast action of the control commands addressed to one play. */
fun getMediaControlEventAction(playId: String): String = "com.velbevan.workplus.video.MEDIA_CONTROL_EVENT.$playId"

/**
 * The event log file of one play, under the app's files dir; the play id (often a url) is
 * turned into a safe file name.
 */
fun getMediaEventRecordFilePath(playId: String): String {
    val dir = File(ctxApp.filesDir, "media_event")
    dir.mkdirs()
    val safe = playId.replace(Regex("[^A-Za-z0-9._-]"), "_")
    val name = if (safe == playId && safe.length + 4 <= 255) safe else safe.take(100) + "_" +
        MessageDigest.getInstance("SHA-256").digest(playId.toByteArray()).joinToString("") { "%02x".format(it) }
    return File(dir, "$name.log").absolutePath
}
