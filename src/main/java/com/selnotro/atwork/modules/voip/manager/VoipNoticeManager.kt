/*
 * Builds, posts and removes the notification for an incoming call. initCallNotificationShow wraps
 * the call screen's intent in a PendingIntent and picks a voice or video tip. It then passes the
 * built notification to the inherited notify, keyed by CALL_NOTIFICATION_ID. clearCallNotification
 * cancels that same id through the system NotificationManager, so a newer call replaces the
 * earlier notice and one cancel removes it.
 */
package com.selnotro.atwork.modules.voip.manager

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.manager.BasicNotificationManager

/** The notification of an incoming call: who calls, voice or video; tapping it opens the call screen. */
class VoipNoticeManager private constructor() : BasicNotificationManager() {

    /** Shows (or replaces) the incoming call's notification, opening [intent] when tapped. */
    fun initCallNotificationShow(context: Context, voipType: VoipType?, invitor: VoipMeetingMember?, intent: Intent) {
        // The request code is the fixed id, so each call reuses one PendingIntent;
        // FLAG_UPDATE_CURRENT puts the newest intent's extras into it.
        val pendingIntent = PendingIntent.getActivity(context, CALL_NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Any type other than VIDEO, including a null type, gets the audio tip.
        val tip = if (VoipType.VIDEO == voipType) {
            R.string.voip_tip_invite_join_video_meeting
        } else {
            R.string.voip_tip_invite_join_audio_meeting
        }
        // Call category, high priority and the full-screen intent let the system show the screen
        // over the lock screen; ongoing means the user cannot swipe it away.
        val notification = NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon_logo)
                .setContentTitle(invitor?.getDisplayName().orEmpty())
                .setContentText(context.getString(tip))
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true)
                .build()
        // The key is the same constant that clearCallNotification cancels.
        notify(NotifyParams.newNotifyParams().setContext(context).setKey(CALL_NOTIFICATION_ID).setNotification(notification))
    }

    /** Removes the incoming call's notification. */
    fun clearCallNotification(context: Context) {
        // If no NotificationManager comes back, nothing is cancelled.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        manager.cancel(CALL_NOTIFICATION_ID)
    }

    companion object {
        /**
         * Serves as both the notification id and the PendingIntent request code.
         */
        const val CALL_NOTIFICATION_ID = 0x766f6970

        private val sInstance = VoipNoticeManager()

        @JvmStatic
        fun getInstance(): VoipNoticeManager = sInstance
    }
}
