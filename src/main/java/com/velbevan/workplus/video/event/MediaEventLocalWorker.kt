/*
 * Keeps one appending log writer and its MediaEventRecord per play id: prepare opens them,
 * writeSync appends an event, release closes and drops them. Every method locks the object, so
 * these calls never interleave.
 */
package com.velbevan.workplus.video.event

import com.velbevan.db.service.dbHelper.media.MediaEventRecord
import com.velbevan.workplus.video.event.data.serialization.serialize
import com.selnotro.atwork.infrastructure.utils.JsonUtil

import java.io.FileWriter
import java.io.PrintWriter
import java.util.concurrent.Executors

object MediaEventLocalWorker {

    private val pwMap: HashMap<String, PrintWriter> = hashMapOf()

    private val recordMap: HashMap<String, MediaEventRecord> = hashMapOf()

    private val executorService = Executors.newSingleThreadExecutor()

    @Synchronized
    fun prepare(playId: String, mediaEventRecord: MediaEventRecord) {
        // Closes any writer left from an earlier START of the same play before opening a new one.
        release(playId)

        pwMap[playId] = PrintWriter(
            FileWriter(
                mediaEventRecord.logFilePath, true
            )
        )

        recordMap[playId] = mediaEventRecord
    }

    @Synchronized
    fun writeSync(playId: String, mediaEvent: MediaEvent) {
        pwMap[playId]?.let { pw ->
            recordMap[playId]?.let { record ->
                synchronized(record) {
                    /**
                     * Each event becomes one JSON line ending in a comma; flushing makes every
                     * line reach the file on its own.
                     */
                    pw.println(JsonUtil.toJson(mediaEvent.serialize()) + ",")

                    pw.flush()
                }
            }
        }
    }

    @Synchronized
    fun release(playId: String) {
        pwMap[playId]?.close()
        pwMap.remove(playId)

        recordMap.remove(playId)
    }
}
