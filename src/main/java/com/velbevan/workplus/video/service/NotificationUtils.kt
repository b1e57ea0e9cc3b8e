package com.velbevan.workplus.video.service

import android.content.Context
import android.util.Log
import androidx.core.app.NotificationManagerCompat

object NotificationUtils {

    /**
     * Checks that the app may post notifications (the media notification needs it); returns
     * false, and logs it, when the user has turned them off.
     */
    fun ensureNotification(context: Context): Boolean {
        val enabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        if (!enabled) {
            Log.w("MediaService", "ensureNotification: notifications are disabled, the media notification will not show")
        }
        return enabled
    }
}
