/*
 * Builds and posts calendar reminder notifications for schedule messages, then asks a
 * floating-window service to show the same reminder on screen. popNewWindowAndShowNotification is
 * the entry point. It calls makeNotification, which may queue the message as JSON, builds a
 * PendingIntent that opens MainActivity with the schedule id, and assembles the notification. It
 * then limits vibration, posts through the inherited notify and calls popNewWindow. The single
 * instance from the companion object keeps state across calls: the vibration timestamp, the queued
 * notice strings and the registered pop dialogs.
 */
package com.selnotro.atwork.modules.calendar.util

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.manager.BasicNotificationManager
import com.selnotro.atwork.manager.NotificationBuilder
import com.selnotro.atwork.modules.calendar.component.CalendarNoticePopDialog
import com.selnotro.atwork.modules.calendar.service.NewCalendarNoticeFloatPopService
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.notification.NotificationIcon
import com.w6s.ctxApp

open class CalendarNotifyManager : BasicNotificationManager() {

    /**
     * Time in milliseconds of the last notification allowed to vibrate. It starts at -1, so the
     * first notification always passes the 2-second check.
     */
    private var lastNotifyHavingEffectTime: Long = -1
    /**
     * JSON strings of messages passed to makeNotification with addToList true; they stay until
     * clearNoticeMessage is called.
     */
    private val noticeMessage = mutableListOf<String>()
    /**
     * Dialogs registered through addCalendarNoticePopDialog; this class only stores them and hands
     * them back.
     */
    private val calendarNoticePopDialogList = mutableListOf<CalendarNoticePopDialog>()

    fun setNoticeMessage(noticeMessage: String) {
        this.noticeMessage.add(noticeMessage)
    }

    fun clearNoticeMessage() {
        this.noticeMessage.clear()
    }

    /**
     * Returns the backing list itself, so later additions or a clear are visible through the
     * returned reference.
     */
    fun getNoticeMessage(): List<String> {
        return noticeMessage
    }

    fun getCalendarNoticePopDialogList(): List<CalendarNoticePopDialog> {
        return calendarNoticePopDialogList
    }

    fun addCalendarNoticePopDialog(dialog: CalendarNoticePopDialog) {
        calendarNoticePopDialogList.add(dialog)
    }

    /**
     * When makeNotification returns null, the method returns before notify or popNewWindow, so
     * neither a notification nor a window appears. Otherwise the notification is posted under a
     * key taken from the schedule id's hash.
     */
    fun popNewWindowAndShowNotification(addToList: Boolean, postMessage: SchedulesNotifyMessage) {
        val notification = makeNotification(addToList, ctxApp, postMessage) ?: return
        val currentTime = System.currentTimeMillis()
        // Starts from the user's vibration setting; the time check below can only switch it off,
        // never on.
        var bVibrate = PersonalShareInfo.getInstance().getSettingVibrate(ctxApp)
        var bVoice = false
        // notifications arriving within 2 seconds of the last one do not vibrate again
        if (currentTime - lastNotifyHavingEffectTime < 2000) {
            bVibrate = false
            bVoice = false
        } else {
            // Only a notification allowed to vibrate moves the timestamp. For messages 1.5 s
            // apart, those at 0, 3 and 6 s vibrate, while those at 1.5 and 4.5 s stay silent.
            lastNotifyHavingEffectTime = currentTime
        }

        notify(NotifyParams.newNotifyParams().setContext(ctxApp)
                .setKey(postMessage.ownerScheduleId.hashCode())
                .setVibrate(bVibrate)
                .setVoice(bVoice)
                .setNotification(notification))
        // Runs after notify, so the floating window follows the posted notification.
        popNewWindow(postMessage)
    }

    /**
     * Returns null only when creating the PendingIntent throws or yields null. The message is
     * queued before that point, so it can be added to the notice list even when null is returned.
     */
    private fun makeNotification(addToList: Boolean, context: Context, message: SchedulesNotifyMessage): Notification? {
        val intent = Intent()
        intent.setClass(context, MainActivity::class.java)

        if (addToList) {
            setNoticeMessage(message.toJsonString())
        }

        // MainActivity reads the schedule id under SCHEDULES_DATA. CLEAR_TOP closes any activities
        // above an existing MainActivity in the task instead of stacking a new one.
        intent.putExtra("SCHEDULES_DATA", message.ownerScheduleId)
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        var pendingIntent: PendingIntent?
        try {
            // The request code comes from the schedule id, so each schedule keeps its own
            // PendingIntent. FLAG_UPDATE_CURRENT then only refreshes the extras of that same
            // schedule.
            pendingIntent = PendingIntent.getActivity(context, message.ownerScheduleId.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } catch (e: Exception) {
            e.printStackTrace()
            pendingIntent = null
        }
        if (null == pendingIntent) {
            return null
        }

        // All-day schedules use the full-time wording. Both calls take
        // reminder.remindBeforeSeconds and return the text placed before the summary.
        val remindMsg = if (message.scheduleFullTime) {
            CalendarDataManager.getInstance().getFullTimeRemindTypeNotify(context, message.reminder.remindBeforeSeconds)
        } else {
            CalendarDataManager.getInstance().getRemindTypeNotify(context, message.reminder.remindBeforeSeconds)
        }

        // For example, a reminder text R and the summary Weekly sync give "R Weekly sync".
        val noticeMsg = remindMsg + " " + message.scheduleSummary

        var mBuilder: NotificationCompat.Builder = NotificationBuilder(context)
        // Auto-cancel removes the notification once the user taps it and the content intent fires.
        mBuilder.setAutoCancel(true)
        mBuilder.setContentTitle("日程提醒")
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            mBuilder.setSmallIcon(NotificationIcon.getIconNoticeSmall(context))
        } else {
            mBuilder.setSmallIcon(NotificationIcon.getIconNoticeSmall(context))
        }
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.icon_logo))
        mBuilder.setContentText(noticeMsg)
        mBuilder.setTicker("日程提醒")
        mBuilder.setContentIntent(pendingIntent)
        mBuilder.setWhen(System.currentTimeMillis())

        // Channels exist only from Android O, so older versions build without a channel id.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            mBuilder = mBuilder.setChannelId(DEFAULT_CHANNEL_ID)
        }

        return mBuilder.build()
    }

    /**
     * Nothing is shown while the stored home-key status for ctxApp is true. A window that is
     * already floating is asked to close before the create request for the new message is sent.
     */
    private fun popNewWindow(message: SchedulesNotifyMessage) {
        if (CommonShareInfo.getHomeKeyStatusForCommon(ctxApp)) {
            return
        }

        if (NewCalendarNoticeFloatPopService.isPopFloating) {
            NewCalendarNoticeFloatPopService.sendRemoveFloatingWindow()
        }
        NewCalendarNoticeFloatPopService.sendCreateFloatingWindow(message)
    }

    companion object {

        private var sInstance: CalendarNotifyManager? = null
        private val sLock = Any()

        @JvmStatic
        fun getInstance(): CalendarNotifyManager {

            // The outer check skips the lock once the instance exists. The inner check stops two
            // threads that both passed the outer one from each creating an instance.
            if (sInstance == null) {
                synchronized(sLock) {
                    if (sInstance == null) {
                        sInstance = CalendarNotifyManager()

                    }
                }
            }
            return sInstance!!
        }
    }
}
