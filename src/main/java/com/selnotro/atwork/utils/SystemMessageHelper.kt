package com.selnotro.atwork.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.manager.BasicNotificationManager
import com.selnotro.atwork.manager.NotificationBuilder
import com.selnotro.atwork.modules.appstore.ui.activity.AppApplyListActivity

/**
 * Tells the user of a new system message with a notification that opens the app (an app access
 * application: the applications list).
 */
object SystemMessageHelper {

    /** The system message type of an app access application (AppManager's apply notice). */
    private const val TYPE_APP_APPLY = 12

    private val notificationManager = BasicNotificationManager()

    @JvmStatic
    fun newSystemMessageNotice(context: Context, systemChatMessage: SystemChatMessage) {
        val content = systemChatMessage.content
        if (content.isNullOrEmpty()) return
        // an app access application opens the applications list; other notices open the app
        val launch = if (TYPE_APP_APPLY == systemChatMessage.type) {
            AppApplyListActivity.getIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            context.packageManager.getLaunchIntentForPackage(context.packageName)
        }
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
