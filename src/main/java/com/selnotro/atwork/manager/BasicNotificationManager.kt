/*
 * Posts notifications and first makes sure the default channel exists on Android 8 and later. It
 * turns the vibrate and sound choices into the notification's defaults flags. Callers fill a
 * NotifyParams by chaining its setters, each of which returns the same object, and then pass it to
 * notify. The companion also reports whether a channel, or the whole app, is muted.
 */
package com.selnotro.atwork.manager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.w6s.ctxApp

/**
 * Posts the app's notifications, on the app's default channel, with sound and vibration as asked.
 */
open class BasicNotificationManager {

    /** What to post: the notification, its key (a later one with the same key replaces it), sound and vibration. */
    class NotifyParams private constructor() {
        /**
         * The setters are private, so values come in only through the chained set methods below. A
         * null context makes notify fall back to the app context.
         */
        var context: Context? = null
            private set
        var key: Int = 0
            private set
        var vibrate: Boolean = false
            private set
        var voice: Boolean = false
            private set
        var notification: Notification? = null
            private set

        fun setContext(context: Context?) = apply { this.context = context }
        fun setKey(key: Int) = apply { this.key = key }
        fun setVibrate(vibrate: Boolean) = apply { this.vibrate = vibrate }
        fun setVoice(voice: Boolean) = apply { this.voice = voice }
        fun setNotification(notification: Notification?) = apply { this.notification = notification }

        companion object {
            @JvmStatic
            fun newNotifyParams() = NotifyParams()
        }
    }

    /**
     * Returns quietly when no notification was set or when the system notification service is not
     * available.
     */
    fun notify(params: NotifyParams) {
        val context = params.context ?: ctxApp
        val notification = params.notification ?: return
        ensureDefaultChannel(context)
        // The defaults are overwritten, not merged: vibrate=true with voice=false gives
        // DEFAULT_VIBRATE alone, and both false clears any defaults the notification already
        // carried.
        @Suppress("DEPRECATION")
        notification.defaults = (if (params.vibrate) Notification.DEFAULT_VIBRATE else 0) or
                (if (params.voice) Notification.DEFAULT_SOUND else 0)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        manager.notify(params.key, notification)
    }

    companion object {
        const val DEFAULT_CHANNEL_ID = "workplus_default"

        /** Makes the app's default notification channel if it does not exist yet. */
        @JvmStatic
        fun ensureDefaultChannel(context: Context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
            // The check leaves an existing channel as it is. A new channel takes the app's label
            // as its name and high importance.
            if (manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(DEFAULT_CHANNEL_ID, context.applicationInfo.loadLabel(context.packageManager), NotificationManager.IMPORTANCE_HIGH)
                )
            }
        }

        /** Whether the user has silenced the channel, or all notifications of the app. */
        @JvmStatic
        fun isMutingChannelNotification(channelId: String): Boolean {
            // When notifications are disabled for the whole app, every channel counts as muted.
            // This is checked before the version test, so it also holds below Android 8, where
            // otherwise the answer is false.
            if (!NotificationManagerCompat.from(ctxApp).areNotificationsEnabled()) return true
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
            val manager = ctxApp.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return false
            // An unknown channel id counts as not muted.
            val channel = manager.getNotificationChannel(channelId) ?: return false
            return channel.importance == NotificationManager.IMPORTANCE_NONE
        }
    }
}
