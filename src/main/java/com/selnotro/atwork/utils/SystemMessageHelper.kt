package com.selnotro.atwork.utils

import android.app.PendingIntent
import android.content.Context
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.manager.BasicNotificationManager
import com.selnotro.atwork.manager.NotificationBuilder

/** Tells the user of a new system message with a notification that opens the app. */
object SystemMessageHelper {

    private val notificationManager = BasicNotificationManager()

    @JvmStatic
    fun newSystemMessageNotice(context: Context, systemChatMessage: SystemChatMessage) {
        val content = systemChatMessage.content
        if (content.isNullOrEmpty()) return
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val pendingIntent = launch?.let {
            PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        val title = context.applicationInfo.loadLabel(context.packageManager)
        val notification = NotificationBuilder(context)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(content)
            .setTicker(content)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .apply { pendingIntent?.let { setContentIntent(it) } }
            .build()
        notificationManager.notify(
            BasicNotificationManager.NotifyParams.newNotifyParams()
                .setContext(context)
                .setKey((systemChatMessage.deliveryId ?: content).hashCode())
                .setNotification(notification)
        )
    }
}
