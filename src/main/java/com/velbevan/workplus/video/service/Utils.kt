/*
 * Helpers for a media-playback service. getBitmapFromUrl fetches an image over HTTP on a
 * background thread, and updateMediaMetaData can attach that bitmap to metadata built by
 * toMediaMetadataCompat. The two PendingIntent builders create broadcasts for taps on the
 * notification body and its buttons. sendMediaControlEvent relays control events in-process, keyed
 * by play id. mediaNotificationContentClick opens the app's openlink deep link.
 */
package com.velbevan.workplus.video.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.video.event.MediaControlEvent
import com.velbevan.workplus.video.event.getMediaControlEventAction
import com.velbevan.workplus.video.model.MediaControlType
import com.velbevan.workplus.video.model.MediaRouteAction
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * The call returns at once, and listener.onLoad runs on the executor's worker thread, not the
 * caller's. Any exception, such as a null or malformed URL or a failed connection, is reported as
 * onLoad(null). decodeStream's own null for undecodable data is passed through unchanged.
 */
fun getBitmapFromUrl(strURL: String?, listener: NotificationIconListener?) {
    val executor = Executors.newSingleThreadExecutor()
    executor.execute {
        try {
            val url = URL(strURL)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                val myBitmap = connection.getInputStream().use { input -> BitmapFactory.decodeStream(input) }
                listener?.onLoad(myBitmap)
            } finally {
                connection.disconnect()
            }

        } catch (e: Exception) {
            listener?.onLoad(null)
        }
    }
    // shutdown does not cancel the task already queued; it lets it finish and then lets the thread
    // exit, so no idle executor is left behind by each call.
    executor.shutdown()
}
/**
 * Only the media id (from playId) and the title (from name) are set.
 */
fun MediaRouteAction.toMediaMetadataCompat(): MediaMetadataCompat {
    return MediaMetadataCompat.Builder().apply {
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, playId)
        putString(MediaMetadataCompat.METADATA_KEY_TITLE, name)
    }.build()
}
fun MediaMetadataCompat.updateMediaMetaData(bitmap: Bitmap?): MediaMetadataCompat {
    return MediaMetadataCompat.Builder(this).apply {
        // Copies the existing metadata and sets the album art bitmap
        putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
    }.build()
}

fun buildMediaNotificationContentPendingIntent(context: Context): PendingIntent {
    val intent = Intent("android.intent.action.MEDIA_NOTIFICATION_CONTENT")
    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    return PendingIntent.getBroadcast(context, 1073741824, intent, flags)
}

/**
 * requestCode is both the PendingIntent request code and an extra, so each distinct code gets its
 * own PendingIntent. toInt keeps only the low 32 bits, so codes that differ only above them share
 * one PendingIntent, whose extra FLAG_UPDATE_CURRENT overwrites.
 */
fun buildMediaNotificationButtonPendingIntent(
        context: Context,
        requestCode: Long
): PendingIntent {
    val intent = Intent("android.intent.action.MEDIA_NOTIFICATION_BUTTON")
    intent.putExtra("android.intent.data.MEDIA_NOTIFICATION_KEY_EVENT", requestCode)
    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    return PendingIntent.getBroadcast(context, requestCode.toInt(), intent, flags)
}

/**
 * The broadcast action is derived from playId, so only receivers registered for that same id see
 * the event. The event extra's key is the class's toString text, such as "class
 * com.velbevan.workplus.video.event.MediaControlEvent", and receivers must use that same key.
 */
fun sendMediaControlEvent(context: Context, playId: String, mediaControlType: MediaControlType) {
    val event = MediaControlEvent(mediaControlType, playId)
    Log.d("MediaService", "sendMediaControlEvent: $event $mediaControlType")
    LocalBroadcastManager.getInstance(context)
        .sendBroadcast(Intent(getMediaControlEventAction(playId)).apply { putExtra(MediaControlEvent::class.java.toString(), event) })
}

/**
 * 点击媒体的notification事件
 *
 */
fun mediaNotificationContentClick(context: Context) {
    // This is an implicit VIEW intent for "<scheme>://openlink", with the scheme taken from the
    // BeeWorks config. FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
    val intent = Intent().apply {
        action = Intent.ACTION_VIEW
        data = Uri.parse("${BeeWorks.getInstance().config.scheme}://openlink")
        addCategory(Intent.CATEGORY_DEFAULT)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(intent)
}
