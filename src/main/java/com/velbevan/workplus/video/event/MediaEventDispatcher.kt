/*
 * Publishes media playback events over local broadcasts scoped by play id. UI events are broadcast
 * at once; media events are queued in GlobalScope one behind the other, and each is then appended
 * to a per-play log file through MediaEventLocalWorker and broadcast. A START event first stores a
 * MediaEventRecord and opens that play's log, and an END event closes it after being written, so
 * the log holds the events from START through END.
 */
package com.velbevan.workplus.video.event

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.db.service.dbHelper.media.MediaEventRecord
import com.velbevan.db.service.repository.media.MediaEventRepository
import com.velbevan.ktx.coroutine.launchSafely
import com.velbevan.workplus.video.model.MediaEventType
import com.velbevan.workplus.video.model.MediaRouteAction
import com.velbevan.workplus.video.model.MediaState
import com.velbevan.workplus.video.model.MediaUIEventData
import com.velbevan.workplus.video.model.MediaUIEventType
import com.selnotro.atwork.infrastructure.utils.LogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Sends synchronously on the calling thread; a null value leaves the event's data null, and the
 * extra is keyed by the MediaUIEvent class's toString.
 */
fun dispatchMediaUIEvent(
    context: Context,
    mediaRouteAction: MediaRouteAction,
    event: MediaUIEventType,
    value: String?,
    isFullScreen: Boolean,
    currentMediaState: MediaState
) {
    val lbm = LocalBroadcastManager.getInstance(context)
    val intent = Intent()

    intent.action = getMediaUIEventAction(mediaRouteAction.playId)

    val mediaEvent = MediaUIEvent(
        event = event,
        data = value?.let { MediaUIEventData(it) },
        isFullScreen = isFullScreen,
        currentMediaState = currentMediaState
    )

    LogUtil.d("[media][event] dispatchMediaUIEvent: $mediaEvent")

    intent.putExtra(MediaUIEvent::class.java.toString(), mediaEvent)

    lbm.sendBroadcast(intent)
}

/** The job of the event dispatched last; the next event waits for it. */
private var lastMediaEventJob: Job? = null

@Synchronized
fun dispatchMediaEvent(
    context: Context,
    mediaRouteAction: MediaRouteAction,
    event: MediaEventType,
    isFullScreen: Boolean,
    currentMediaState: MediaState
) {
    // Returns at once; the record, file write and broadcast happen later in GlobalScope, each
    // event after the one dispatched before it, so they are written in the order dispatched.
    val previous = lastMediaEventJob
    lastMediaEventJob = GlobalScope.launchSafely {
        // join returns once the previous job has completed, however it ended, so one event is
        // handled only after the one before.
        previous?.join()
        dispatchMediaEventSuspend(
            context = context,
            mediaRouteAction = mediaRouteAction,
            event = event,
            isFullScreen = isFullScreen,
            currentMediaState = currentMediaState
        )
    }
}

suspend fun dispatchMediaEventSuspend(
    context: Context,
    mediaRouteAction: MediaRouteAction,
    event: MediaEventType,
    isFullScreen: Boolean,
    currentMediaState: MediaState
) {
    // The record is inserted and the log opened before the write below, so the START event itself
    // lands in the new log.
    if (MediaEventType.START == event) {
        val mediaEventRecord = MediaEventRecord(
            mediaRouteAction.playId,
            mediaRouteAction.url,
            System.currentTimeMillis(),
            getMediaEventRecordFilePath(mediaRouteAction.playId)
        )

        withContext(Dispatchers.IO) {
            MediaEventRepository.insertMediaEventRecord(mediaEventRecord)

            MediaEventLocalWorker.prepare(
                playId = mediaRouteAction.playId,
                mediaEventRecord = mediaEventRecord
            )
        }
    }

    val mediaEvent = MediaEvent(
        event = event,
        isFullScreen = isFullScreen,
        currentMediaState = currentMediaState
    )

    LogUtil.d("[media][event] dispatchMediaEvent: $mediaEvent")

    withContext(Dispatchers.IO) {
        // Writes nothing when no log is open for this playId, for example before any START or
        // after END, yet the broadcast below is still sent.
        MediaEventLocalWorker.writeSync(
            playId = mediaRouteAction.playId,
            mediaEvent = mediaEvent
        )

        if (MediaEventType.END == event) {
            // Released after the write, so the END event is the last line of the log.
            MediaEventLocalWorker.release(mediaRouteAction.playId)
        }

        LocalBroadcastManager.getInstance(context).let { lbm ->
            val intent = Intent()

            intent.action = getMediaEventAction(mediaRouteAction.playId)

            intent.putExtra(
                MediaEvent::class.java.toString(),
                mediaEvent
            )

            lbm.sendBroadcast(intent)
        }
    }
}
