/*
 * Shows and updates a custom progress notification for an app update download, driven by
 * broadcasts. notificationDownloadApp stores the context, registers a system receiver for the stop
 * action and a local receiver for download state, then starts the download through
 * UpdateAppDownloader. Download state 1 builds the notification, 2 moves its progress bar and
 * re-posts it, and 3 or 4 cancel it and unregister both receivers. All of this goes through the
 * singleton's shared fields, so progress updates show only after createNotification has filled
 * remoteViews and mNotificationManager. The stop button in the notification sends
 * ACTION_STOP_APP_UPDATE, which cancels the download.
 */
package com.selnotro.atwork.manager.updateApp

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.manager.WorkplusUpdateManager

object UpdateNotificationManager{

    /**
     * Serves as the notification id and as the PendingIntent request code, so every post replaces
     * the same notification and every createNotification updates the same PendingIntent.
     */
    private const val NOTIFICATION_ID = 2510
    private var mNotificationManager: NotificationManager? = null
    private var remoteViews: RemoteViews? = null
    private var notification: Notification? = null
    /**
     * Set only by notificationDownloadApp; both registering and unregistering the receivers go
     * through this context.
     */
    private var mContext:Context? = null


    /**
     * 接受广播
     */
    private val notificationReceiver: BroadcastReceiver =  object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //停止下载更新
            if ("ACTION_STOP_APP_UPDATE".equals(intent.getAction(), true)) {
                WorkplusUpdateManager.setTipFloatStatusAndRefresh(true)
                UpdateAppDownloader.cancelDownload(context)
            }
        }
    }

    private val downloadReceiver: BroadcastReceiver =  object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //更新通知
            if ("updateTrigger.download" == intent.getAction()) {
                // The !! throws if the broadcast carries no data extra.
                val appUpdateBiz: AppUpdateBiz = intent.getParcelableExtra("updateTrigger.download.data")!!

                // Any state other than 1 to 4 is ignored; 3 clears the notification without a
                // toast.
                when(appUpdateBiz.updateState) {
                    1-> {
                        AtworkToast.showToast("开始下载新版本")
                        // The maximum is 100, so updateProgress is read as a percentage: progress
                        // 45 fills 45 of 100.
                        createNotification(context, AppUtil.getPackageName(context), 100);
                    }

                    4-> {
                        AtworkToast.showToast("下载新版本失败")
                        clearNotification()
                    }

                    3->clearNotification()

                    2->{
                        val progress = appUpdateBiz.updateProgress
                        notificationLoading(context, 100, progress)
                    }
                }
            }
        }
    }

    //注册广播接收
    private fun registerRefreshReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_STOP_APP_UPDATE")

        // Registered on the context rather than locally because the notification's PendingIntent
        // is sent by the system, which LocalBroadcastManager never sees.
        mContext?.registerReceiver(notificationReceiver, intentFilter)

        val downloadIntentFilter = IntentFilter()
        downloadIntentFilter.addAction("updateTrigger.download")
        mContext?.let {
            // Download state arrives through LocalBroadcastManager, so only senders in this
            // process reach downloadReceiver.
            LocalBroadcastManager.getInstance(it).registerReceiver(downloadReceiver, downloadIntentFilter)
        }

    }

    private fun unRegisterRefreshReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example on a second clearNotification; the catch keeps that from
        // propagating.
        try {
            mContext?.unregisterReceiver(notificationReceiver)

            mContext?.let {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(downloadReceiver)
            }
        } catch (e: Exception){
            e.printStackTrace()
        }

    }

    private fun getContentBigView(pkgName: String) : RemoteViews {
        return RemoteViews(pkgName, R.layout.view_update_notify)
    }

    fun createNotification(
            mContext: Context, pkgName: String, maxProgress: Int
    ) {
        // A fresh RemoteViews on each call, so the bar restarts at 0 with the loading text.
        remoteViews = getContentBigView(pkgName)
        remoteViews?.setProgressBar(R.id.progressBar, maxProgress, 0, false)
        remoteViews?.setTextViewText(R.id.tv_loading, mContext.getString(R.string.downloading))
        val intent = Intent()
        intent.action = "ACTION_STOP_APP_UPDATE"
        val pIntent: PendingIntent?
        pIntent = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            //12.0以上要手动添加权限 PendingIntent.FLAG_IMMUTABLE
            PendingIntent.getBroadcast(
                    mContext,
                    NOTIFICATION_ID,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )!!
        } else {
            PendingIntent.getBroadcast(
                    mContext,
                    NOTIFICATION_ID,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            )!!
        }
        remoteViews?.setOnClickPendingIntent(R.id.iv_stop_update, pIntent)
        mNotificationManager = mContext
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val builder = NotificationCompat.Builder(
                mContext, pkgName
        )
                .setAutoCancel(true)
                .setContent(remoteViews)
                .setSmallIcon(R.mipmap.icon_logo)
                .setOnlyAlertOnce(true)
                .setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE)
        // From Android O the channel id given to the builder is replaced by "workplus_other", and
        // the notification shows only if that channel already exists.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            builder.setChannelId("workplus_other")
        }
        notification = builder.build()
        // Assignment rather than or, so FLAG_NO_CLEAR is the only flag left: clear-all does not
        // remove the notification, and it stays until cancel in clearNotification.
        notification?.flags = Notification.FLAG_NO_CLEAR
        mNotificationManager?.notify(NOTIFICATION_ID, notification)
    }


    fun notificationLoading(mContext: Context, maxProgress: Int, progress: Int) {
        // Changes the RemoteViews held by the posted notification; does nothing until
        // createNotification has run, because remoteViews and mNotificationManager are still null.
        remoteViews?.setProgressBar(R.id.progressBar, maxProgress, progress, false)
        //每次通知都需要指明通知id才能更新通知栏
        mNotificationManager?.notify(NOTIFICATION_ID, notification)

    }

    /**
     * Nulling the manager afterwards makes later notificationLoading calls do nothing until
     * createNotification runs again.
     */
    fun clearNotification() {
        unRegisterRefreshReceiver()
        mNotificationManager?.cancel(NOTIFICATION_ID)
        mNotificationManager = null
    }

    /**
     * 注册广播并开始下载新版本
     */
    fun notificationDownloadApp(context: Context, version: Int, customDownloadUrl: String?) {
        // Must be set before registerRefreshReceiver, whose safe calls would otherwise skip both
        // registrations.
        mContext = context

        registerRefreshReceiver()

        //开启下载
        UpdateAppDownloader.updateApp(context, version.toString(), customDownloadUrl);

    }

}
