/*
 * Builds the media playback notification for a media session. getNotification takes the
 * description from the metadata and passes it with the playback state to buildNotification.
 * buildNotification recreates both custom RemoteViews through newRemoteViews, toggles the play and
 * pause buttons, and fills in the cover and title. On Android O and later it also makes sure the
 * channel exists. The last cover and title are kept between builds. Nothing here posts the
 * notification: the built Notification is returned to the caller, and every notification of the
 * app is cancelled on construction and in onDestroy.
 */
package com.velbevan.workplus.video.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.IntegerRes
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.velbevan.workplus.video.R

/**
 * Each instance keeps its own cached cover and title, so builds from the same instance share them,
 * while a new instance starts with neither.
 */
class MediaNotificationManager(context: Context) {

    private val mContext: Context = context

    /**
     * This single compat instance serves for cancelling, for the channel lookup and creation in
     * createChannel, and for callers through getNotificationManager.
     */
    private val mNotificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
    /**
     * Both views are recreated on every build; the last cover and title are kept separately and
     * applied again when a build has none.
     */
    private var mBigContentRemoteViews = newRemoteViews(R.layout.notification_custom_big_content_view_layout)
    private var mContentRemoteViews = newRemoteViews(R.layout.notification_custom_content_view_layout)
    /**
     * Set on each build that has a cover, whether new or reused, and null until the first build
     * with an icon bitmap.
     */
    private var mLastCover: Bitmap? = null
    private var mLastTitle: CharSequence? = null

    init {

        // 清除所有通知内容
        mNotificationManager.cancelAll()
    }

    fun getNotificationManager(): NotificationManagerCompat {
        return mNotificationManager
    }

    /**
     * Cancels all of the app's notifications, while the cached cover and title stay in this
     * object.
     */
    fun onDestroy() {
        mNotificationManager.cancelAll()
        Log.d(TAG, "onDestroy: ")
    }

    fun getNotification(
        metadata: MediaMetadataCompat?,
        state: PlaybackStateCompat?,
        token: MediaSessionCompat.Token?
    ): Notification {
        // Only the description of the metadata is used, and null metadata gives a null
        // description, so the cached cover and title are shown again.
        return buildNotification(state, token, metadata?.description).build()
    }

    /**
     * Builds a [NotificationCompat.Builder] with custom content views that reflect
     * the given playback state and media description.
     *
     * @param state The playback state.
     * @param token The media session token.
     * @param description The description from the metadata of the media item being played.
     * @return A [NotificationCompat.Builder] representing the notification.
     */
    private fun buildNotification(
        state: PlaybackStateCompat?,
        token: MediaSessionCompat.Token?,
        description: MediaDescriptionCompat?
    ): NotificationCompat.Builder {

        // Fresh views on each build mean visibility changes and bitmaps from an earlier build
        // don't carry over, and newRemoteViews wires the button intents again.
        mBigContentRemoteViews = newRemoteViews(R.layout.notification_custom_big_content_view_layout)
        mContentRemoteViews = newRemoteViews(R.layout.notification_custom_content_view_layout)

        // Any state other than STATE_PLAYING, including paused, buffering or a null state, shows
        // the play button and hides the pause button.
        val isPlaying = state != null && state.state == PlaybackStateCompat.STATE_PLAYING
        if (isPlaying) {
            mBigContentRemoteViews.setViewVisibility(R.id.iv_media_notification_play, View.GONE)
            mContentRemoteViews.setViewVisibility(R.id.iv_media_notification_play, View.GONE)

            mBigContentRemoteViews.setViewVisibility(R.id.iv_media_notification_pause, View.VISIBLE)
            mContentRemoteViews.setViewVisibility(R.id.iv_media_notification_pause, View.VISIBLE)
        } else {
            mBigContentRemoteViews.setViewVisibility(R.id.iv_media_notification_play, View.VISIBLE)
            mContentRemoteViews.setViewVisibility(R.id.iv_media_notification_play, View.VISIBLE)

            mBigContentRemoteViews.setViewVisibility(R.id.iv_media_notification_pause, View.GONE)
            mContentRemoteViews.setViewVisibility(R.id.iv_media_notification_pause, View.GONE)
        }

        // If the description has no icon bitmap, the cover is left as set by an earlier build,
        // because the last cover is kept.
        (description?.iconBitmap ?: mLastCover)?.let {
            mLastCover = it
            mBigContentRemoteViews.setImageViewBitmap(R.id.iv_media_notification_cover, it)
            mContentRemoteViews.setImageViewBitmap(R.id.iv_media_notification_cover, it)
        }

        (description?.title ?: mLastTitle)?.let {
            mLastTitle = it
            mBigContentRemoteViews.setTextViewText(R.id.tv_media_notification_title, it)
            mContentRemoteViews.setTextViewText(R.id.tv_media_notification_title, it)
        }

        // createChannel checks for the channel first, so calling it on every build creates it only
        // once.
        if (isAndroidOOrHigher()) {
            createChannel()
        }

        // One compact view serves as the content, custom content and heads-up view, and the big
        // view is used when the notification is expanded. With ongoing set and auto-cancel off, a
        // tap doesn't remove it, and the delete intent is built for ACTION_STOP.
        val builder = NotificationCompat.Builder(mContext, MEDIA_CHANNEL)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setOngoing(true)
            .setAutoCancel(false)
            .setDeleteIntent(
                buildMediaNotificationButtonPendingIntent(
                    mContext,
                    PlaybackStateCompat.ACTION_STOP
                )
            )
            .setColorized(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setColor(Color.WHITE)
            .setSmallIcon(getIconNoticeSmall(mContext))
            .setContentIntent(buildMediaNotificationContentPendingIntent(mContext))
            .setCustomContentView(mContentRemoteViews)
            .setContent(mContentRemoteViews)
            .setCustomHeadsUpContentView(mContentRemoteViews)
            .setCustomBigContentView(mBigContentRemoteViews)
            .clearActions()
            .setDefaults(32)

        return builder
    }

    // 找不到 icon_notice_small 时改用 icon_logo
    @IntegerRes
    fun getIconNoticeSmall(context: Context): Int {
        // getIdentifier returns 0 when no mipmap of that name exists in this package, and the 0 is
        // turned into null so the fallback below runs.
        var id: Int? = context.resources.getIdentifier("icon_notice_small","mipmap", context.packageName)
        id = if (id == 0) null else id
        if(id != null ) { return id }

        // If icon_logo is missing too, this returns 0.
        return context.resources.getIdentifier("icon_logo","mipmap", context.packageName)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        // These settings apply only when the channel is first created, and later builds reuse the
        // existing channel as it is.
        if (mNotificationManager.getNotificationChannel(MEDIA_CHANNEL) == null) {
            // The user-visible name of the channel.
            val name: CharSequence = "MediaSession"
            // The user-visible description of the channel.
            val description = "MediaSession and MediaPlayer"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(MEDIA_CHANNEL, name, importance)

            // Configure the notification channel.
            mChannel.description = description
            mChannel.enableLights(true)
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(false)
            // A null sound with null attributes makes the channel silent, together with vibration
            // turned off.
            mChannel.setSound(null, null)

            // 允许通道绕过免打扰模式
            mChannel.setBypassDnd(true)

            mNotificationManager.createNotificationChannel(mChannel)
            Log.d(TAG, "createChannel: New channel created")
        } else {
            Log.d(TAG, "createChannel: Existing channel reused")
        }
    }

    /** A fresh content view with each media button wired to a PendingIntent for its playback action. */
    private fun newRemoteViews(layoutId: Int): RemoteViews {
        // Both layouts go through this method, so each gets the same four buttons, each with an
        // intent for its own playback action.
        val views = RemoteViews(mContext.packageName, layoutId)
        views.setOnClickPendingIntent(
            R.id.iv_media_notification_play,
            buildMediaNotificationButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_PLAY)
        )
        views.setOnClickPendingIntent(
            R.id.iv_media_notification_pause,
            buildMediaNotificationButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_PAUSE)
        )
        views.setOnClickPendingIntent(
            R.id.iv_media_notification_previous,
            buildMediaNotificationButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
        )
        views.setOnClickPendingIntent(
            R.id.iv_media_notification_next,
            buildMediaNotificationButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
        )
        return views
    }

    /**
     * This guards createChannel, whose channel API needs Android O.
     */
    private fun isAndroidOOrHigher(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    companion object {
        private const val TAG = "MediaNotificationManage"
        /**
         * The same id is used to build notifications and to create the channel, so changing it
         * creates a separate channel beside any old one already on a device.
         */
        private const val MEDIA_CHANNEL = "com.workplus.media.channel"
    }


}
