package com.selnotro.atwork.manager

import android.content.Context
import androidx.core.app.NotificationCompat

/** A notification builder on the app's default channel (made when missing). */
class NotificationBuilder(context: Context) : NotificationCompat.Builder(context, BasicNotificationManager.DEFAULT_CHANNEL_ID) {
    init {
        BasicNotificationManager.ensureDefaultChannel(context)
    }
}
