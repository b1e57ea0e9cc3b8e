/*
 * Mirrors an external player's playback into a MediaSessionCompat and a media notification, and
 * turns session and notification button presses back into control events for that player. A start
 * intent with ACTION_KEY_EVENT carries a MediaRouteAction, and its playId names the local
 * broadcast action that the service then listens on. Events arriving on that action move the
 * session between playing, paused and stopped through setNewState. Every state or metadata change
 * goes through onPlaybackStateChange or onMetaDataChange, which push it to the session and then
 * refresh or remove the notification. Receivers are kept in a map keyed by their joined action
 * list, so each action set is registered at most once and can be unregistered later.
 */
package com.velbevan.workplus.video.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Binder
import android.os.IBinder
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.video.event.MediaEvent
import com.velbevan.workplus.video.event.getMediaEventAction
import com.velbevan.workplus.video.model.MediaControlType
import com.velbevan.workplus.video.model.MediaEventType
import com.velbevan.workplus.video.model.MediaRouteAction

class MediaService: Service() {


    companion object{
        private const val MEDIA_SERVICE = "MediaService"
        /**
         * Action strings that senders must match exactly; the two notification actions arrive as
         * app-internal system broadcasts, and ACTION_KEY_EVENT arrives as a start intent.
         */
        private const val ACTION_KEY_EVENT = "android.intent.action.media.MediaService"
        private const val EXTRA_MEDIA_ROUTER_ACTION = "android.intent.data.MEDIA_ROUTER_ACTION"
        private const val ACTION_MEDIA_NOTIFICATION_CONTENT = "android.intent.action.MEDIA_NOTIFICATION_CONTENT"
        private const val ACTION_MEDIA_NOTIFICATION_BUTTON = "android.intent.action.MEDIA_NOTIFICATION_BUTTON"
        private const val EXTRA_MEDIA_NOTIFICATION_KEY_EVENT = "android.intent.data.MEDIA_NOTIFICATION_KEY_EVENT"
        /**
         * One id is shared by startForeground, notify and cancel, so all of them address the same
         * single notification.
         */
        private const val NOTIFICATION_ID = 412
    }


    /**
     * LocalBinder has no members, so a bound client receives only the Binder object and cannot
     * call into the service through it.
     */
    private val binder = LocalBinder()

    private var mMediaNotificationManager: MediaNotificationManager? = null
    private var mNotificationManager: NotificationManagerCompat? = null

    private var mMediaSessionCallback: MediaSessionCallback? = null
    private var mMediaSessionCompat: MediaSessionCompat? = null

    private var mMetadata: MediaMetadataCompat? = null
    private var mState: PlaybackStateCompat? = null

    /**
     * True once startForeground has run. updateNotification uses it to choose between entering the
     * foreground and plain notify, and removeNotification uses it to decide whether stopForeground
     * is needed.
     */
    private var mServiceInStartedState: Boolean = false

    /**
     * Only PLAYING events update speed, progress and duration. Later PAUSE, START or END events
     * reuse the last values when setNewState builds a state.
     */
    private var mPosition: Long = 0
    private var mSpeed: Float = 1.0f
    private var mProgress: Long = 0L
    private var mDuration: Long = 0L

    /**
     * Replaced on each ACTION_KEY_EVENT start. While it or its playId is null, no local receiver
     * exists and session callbacks send no control events.
     */
    private var mediaRouteAction: MediaRouteAction? = null
    /**
     * Keys are the action lists joined with ", ", so a key for two actions looks like "a, b".
     */
    private val broadcastReceiverMap: HashMap<String, BroadcastReceiver> by lazy {
        hashMapOf()
    }

    override fun onCreate() {
        super.onCreate()
        mMediaSessionCallback = MediaSessionCallback()

        // The session stays inactive until a START, RESUME, PAUSE or PLAYING event calls
        // mediaSessionActived.
        mMediaSessionCompat = MediaSessionCompat(this, MEDIA_SERVICE).apply {
            setCallback(mMediaSessionCallback)
            setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                    MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS or
                    MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        }

        // mNotificationManager is taken from the media notification manager, so foreground start,
        // update and cancel all go through the same manager instance.
        mMediaNotificationManager = MediaNotificationManager(this).apply {
            mNotificationManager = this.getNotificationManager()
        }

        // The notification receiver lives for the whole service lifetime; it is unregistered only
        // in onDestroy.
        registerMediaReceiver()

        NotificationUtils.ensureNotification(this)
    }


    /**
     * 接收启动 Intent，读取媒体路由信息并初始化播放状态、元数据、通知图标及本地广播
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_KEY_EVENT -> {
                // This must run before mediaRouteAction is replaced, because the receiver's key is
                // derived from the old playId and cannot be rebuilt once it is overwritten.
                unRegisterLocalReceiver()
                mediaRouteAction = intent.getParcelableExtra(EXTRA_MEDIA_ROUTER_ACTION)

                // STATE_NONE gives mState a value without touching the notification, since
                // onPlaybackStateChange ignores NONE. The following metadata change then finds
                // both values set and can show the notification.
                setNewState(PlaybackStateCompat.STATE_NONE)
                setNewMetaData(mediaRouteAction)
                prepareNotificationIcon()
                // The new receiver is registered last, so events for the new playId are only
                // handled after the state and metadata have been reset.
                registerLocalReceiver()
            }

            else -> {}
        }

        // Intents without ACTION_KEY_EVENT, including the one updateNotification sends to itself,
        // leave all state unchanged and only get the base class's default return mode.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 绑定时返回本地 Binder
     */
    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    /**
     * 当 MediaService 销毁时，释放 MediaSession 等
     */
    override fun onDestroy() {
        super.onDestroy()

        // The notification manager and session are released before the receivers are unregistered.
        // A broadcast that arrives during teardown can still reach callbacks that reference the
        // released session.
        mMediaNotificationManager?.onDestroy()
        mMediaSessionCompat?.release()
        Log.d(MEDIA_SERVICE, "onDestroy: MediaPlayerManager stopped, and MediaSession released")

        unRegisterLocalReceiver()
        unRegisterMediaReceiver()
    }

    private fun registerMediaReceiver() {
        val extraReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                Log.d(MEDIA_SERVICE, "extraReceiver: action ${intent?.action}")
                when (intent?.action) {
                    ACTION_MEDIA_NOTIFICATION_CONTENT -> {
                        mediaNotificationContentClick(this@MediaService)
                    }
                    ACTION_MEDIA_NOTIFICATION_BUTTON -> {
                        // A missing extra yields 0, which matches no branch and is ignored.
                        // Equality is used, so a value with several action flags combined also
                        // matches no branch.
                        val keyeEventCode = intent.getLongExtra(EXTRA_MEDIA_NOTIFICATION_KEY_EVENT, 0L)
                        when {
                            keyeEventCode == PlaybackStateCompat.ACTION_PLAY  -> mMediaSessionCallback?.onPlay()
                            keyeEventCode == PlaybackStateCompat.ACTION_PAUSE -> mMediaSessionCallback?.onPause()
                            keyeEventCode == PlaybackStateCompat.ACTION_SKIP_TO_NEXT  -> mMediaSessionCallback?.onSkipToNext()
                            keyeEventCode == PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS -> mMediaSessionCallback?.onSkipToPrevious()
                            keyeEventCode == PlaybackStateCompat.ACTION_STOP  -> mMediaSessionCallback?.onStop()
                        }
                    }
                }
            }
        }

        // false selects a system receiver registered as not exported, so only broadcasts from this
        // app reach it.
        registerReceiver(arrayListOf(ACTION_MEDIA_NOTIFICATION_CONTENT, ACTION_MEDIA_NOTIFICATION_BUTTON), extraReceiver, false)
    }

    private fun registerLocalReceiver() {
        // With no route action or playId, the function returns without registering anything.
        val mediaEventAction = getMediaEventAction(mediaRouteAction?.playId ?: return)
        val localReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent?.action == mediaEventAction) {
                    // The extra key is the Class toString value ("class " plus the qualified
                    // name), so the sender must put the event under that exact string.
                    val mediaEvent = intent.getParcelableExtra<MediaEvent>(MediaEvent::class.java.toString())
                    Log.d(MEDIA_SERVICE, "localReceiver: action $mediaEventAction " +" ,mediaEvent: $mediaEvent")
                    when (mediaEvent?.event) {
                        MediaEventType.START, MediaEventType.RESUME -> {
                            mediaSessionActived()
                            setNewState(PlaybackStateCompat.STATE_PLAYING)
                        }
                        MediaEventType.PAUSE  -> {
                            mediaSessionActived()
                            setNewState(PlaybackStateCompat.STATE_PAUSED)
                        }
                        MediaEventType.PLAYING -> {
                            // The progress values are stored before setNewState, so the position
                            // it computes reflects this event.
                            mSpeed = mediaEvent.currentMediaState.speed
                            mProgress = mediaEvent.currentMediaState.progress
                            mDuration = mediaEvent.currentMediaState.duration
                            mediaSessionActived()
                            setNewState(PlaybackStateCompat.STATE_PLAYING)
                        }
                        // Stopping also makes the session inactive, and onPlaybackStateChange
                        // removes the notification and leaves the foreground.
                        MediaEventType.END, MediaEventType.ERROR -> {
                            mediaSessionUnActive()
                            setNewState(PlaybackStateCompat.STATE_STOPPED)
                        }
                        else -> {}
                    }
                }
            }
        }

        registerReceiver(arrayListOf(mediaEventAction), localReceiver, true)
    }

    private fun unRegisterMediaReceiver() {
        unRegisterReceiver(arrayListOf(ACTION_MEDIA_NOTIFICATION_CONTENT, ACTION_MEDIA_NOTIFICATION_BUTTON), false)

        Log.d(MEDIA_SERVICE, "unRegisterMediaReceiver: ")
    }

    private fun unRegisterLocalReceiver() {
        // The key is derived exactly as in registerLocalReceiver, so it finds the receiver
        // registered for the current playId.
        val mediaEventAction = getMediaEventAction(mediaRouteAction?.playId ?: return)
        Log.d(MEDIA_SERVICE, "unRegisterLocalReceiver: mediaEventAction: $mediaEventAction")

        unRegisterReceiver(arrayListOf(mediaEventAction), true)
    }

    private fun registerReceiver(action: ArrayList<String>, receiver: BroadcastReceiver, localBroadcast: Boolean) {
        // The joined action list serves both as the map key and as the key used to unregister
        // later.
        val registerKey = action.joinToString()

        // Any receiver already stored under this key is unregistered first, so registering again
        // for the same actions replaces it instead of leaving two active.
        unRegisterReceiver(registerKey, localBroadcast)

        if (localBroadcast) {
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter().apply { action.forEach { addAction(it) } })
        } else {
            ContextCompat.registerReceiver(
                this,
                receiver,
                IntentFilter().apply { action.forEach { addAction(it) } },
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }

        // The receiver is stored only after registration succeeds.
        broadcastReceiverMap[registerKey] = receiver
    }

    private fun unRegisterReceiver(action: ArrayList<String>, localBroadcast: Boolean) {
        unRegisterReceiver(action.joinToString(), localBroadcast)
    }

    private fun unRegisterReceiver(action: String, localBroadcast: Boolean) {
        // The caller must pass the same localBroadcast flag used at registration. The map does not
        // record which manager holds the receiver, and unregistering through the wrong one does
        // not find it.
        broadcastReceiverMap[action]?.apply {
            if (localBroadcast) {
                LocalBroadcastManager.getInstance(this@MediaService).unregisterReceiver(this)
            } else {
                unregisterReceiver(this)
            }
        }
        // Removing a key that is absent does nothing, so calling this twice is harmless.
        broadcastReceiverMap.remove(action)
    }

    private fun prepareNotificationIcon() {
        // Without a cover URL, the metadata keeps whatever toMediaMetadataCompat produced.
        mediaRouteAction?.coverUrl?.let { url ->
            getBitmapFromUrl(url, object: NotificationIconListener {
                override fun onLoad(bitmap: Bitmap?) {
                    // If no metadata is stored when the bitmap arrives, null is passed on. This
                    // clears the session metadata, and updateNotification then returns early.
                    val metaData = mMetadata?.let { it.updateMediaMetaData(bitmap) }
                    onMetaDataChange(metaData)
                }
            })
        }
    }

    inner class LocalBinder : Binder()

    private fun mediaSessionActived() {
        mMediaSessionCompat?.isActive = true
    }

    private fun mediaSessionUnActive() {
        mMediaSessionCompat?.isActive = false
    }

    private fun setNewMetaData(mediaRouteAction: MediaRouteAction?) {
        // A null route action yields null metadata, which clears the session metadata.
        val metaData = mediaRouteAction?.let { it.toMediaMetadataCompat() }
        onMetaDataChange(metaData)
    }

    private fun onMetaDataChange(newMetaData: MediaMetadataCompat?) {
        mMetadata = newMetaData

        // The session is updated before the notification, so the notification is built from the
        // same metadata the session now holds.
        mMediaSessionCompat?.setMetadata(mMetadata)

        updateNotification()
    }

    private fun setNewState(newPlayerState: Int) {
        // Position handed to the session is the play position in milliseconds, which progress
        // already is: progress 30000 of duration 120000 gives 30000. It is 0 when either value is 0.
        mPosition = if (mProgress != 0L && mDuration != 0L) mProgress else 0L

        // elapsedRealtime is the update time. Session clients use it together with the speed to
        // extrapolate the position, e.g. 30000 ms at speed 1.0 reads as 35000 ms five seconds
        // later.
        val builder = PlaybackStateCompat.Builder()
            .setState(
                newPlayerState, mPosition, mSpeed, SystemClock.elapsedRealtime()
            )
        mState = builder.build()
        // The same builder is reused, so the published state keeps the state, position and speed
        // of the first build and only adds the actions.
        val state = builder.setActions(getAvailableActions()).build()
        onPlaybackStateChange(state)
    }

    private fun getAvailableActions(): Long {
        // This reads the new state, because setNewState stores it in mState before building the
        // actions. The advertised actions therefore follow the state after this change.
        val state = mState?.state

        // Playing advertises pause but not play; paused and stopped advertise play. Any other
        // state, such as NONE, advertises every listed action, including PLAY_PAUSE.
        return when {
            state == PlaybackStateCompat.STATE_PLAYING -> {
                (PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                        or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        or PlaybackStateCompat.ACTION_STOP
                        or PlaybackStateCompat.ACTION_PAUSE
                        or PlaybackStateCompat.ACTION_SEEK_TO
                        or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        or PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
            }
            state == PlaybackStateCompat.STATE_PAUSED -> {
                (PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                        or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        or PlaybackStateCompat.ACTION_PLAY
                        or PlaybackStateCompat.ACTION_STOP
                        or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        or PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
            }
            state == PlaybackStateCompat.STATE_STOPPED -> {
                (PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                        or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        or PlaybackStateCompat.ACTION_PLAY
                        or PlaybackStateCompat.ACTION_PAUSE
                        or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        or PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
            }
            else -> {
                (PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                        or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        or PlaybackStateCompat.ACTION_PLAY
                        or PlaybackStateCompat.ACTION_PAUSE
                        or PlaybackStateCompat.ACTION_PLAY_PAUSE
                        or PlaybackStateCompat.ACTION_STOP
                        or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
            }
        }
    }

    private fun onPlaybackStateChange(state: PlaybackStateCompat?) {
        mState = state
        mMediaSessionCompat?.setPlaybackState(mState)

        // Other states, such as NONE, leave the notification untouched. Only playing and paused
        // refresh it, and only stopped removes it.
        when (mState?.state) {
            PlaybackStateCompat.STATE_PLAYING -> updateNotification()
            PlaybackStateCompat.STATE_PAUSED -> updateNotification()
            PlaybackStateCompat.STATE_STOPPED -> removeNotification()
        }
    }


    /**
     * 显示或更新通知，首次显示时将服务置于前台
     */
    private fun updateNotification() {
        // Both metadata and state are needed to build a notification; if either is null, nothing
        // is shown or updated.
        mMetadata ?: return
        mState ?: return

        val notification = mMediaNotificationManager?.getNotification(
            mMetadata!!, mState!!, mMediaSessionCompat?.sessionToken)

        notification?.let {
            // On the first notification, the service starts itself with an explicit intent and
            // then calls startForeground in the same call. The intent carries no action, so
            // onStartCommand ignores it.
            if (!mServiceInStartedState) {
                // Place the service in the started state
                Log.d(MEDIA_SERVICE, "startForegroundService: ")
                ContextCompat.startForegroundService(
                    this@MediaService,
                    Intent(this@MediaService, MediaService::class.java)
                )

                startForeground(NOTIFICATION_ID, it)
                mServiceInStartedState = true
            } else {
                Log.d(MEDIA_SERVICE, "updateNotification: ")
                // Later updates reuse NOTIFICATION_ID, which replaces the visible notification
                // instead of adding another.
                mNotificationManager?.notify(NOTIFICATION_ID, it)
            }
        }
    }

    private fun removeNotification() {
        if (mServiceInStartedState) {
            // stopForeground(true) removes the foreground notification. The cancel below also
            // clears it when the service was never in the foreground.
            stopForeground(true)
            mServiceInStartedState = false
        }

        mNotificationManager?.cancel(NOTIFICATION_ID)
    }

    /**
     * Session transport controls become control events addressed by playId. They do not change the
     * local state, which only changes when the player reports back through the local receiver.
     */
    inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        override fun onPlay() {
            super.onPlay()
            Log.d(MEDIA_SERVICE, "onPlay: mMetadata: $mMetadata ,mState: $mState ,mPosition: $mPosition ,mSpeed: $mSpeed")
            mediaRouteAction?.playId?.let {
                sendMediaControlEvent(this@MediaService, it, MediaControlType.RESUME)
            }
        }

        override fun onPause() {
            super.onPause()
            Log.d(MEDIA_SERVICE, "onPause: mMetadata: $mMetadata ,mState: $mState ,mPosition: $mPosition ,mSpeed: $mSpeed")
            mediaRouteAction?.playId?.let {
                sendMediaControlEvent(this@MediaService, it, MediaControlType.PAUSE)
            }
        }

        override fun onStop() {
            super.onStop()
            Log.d(MEDIA_SERVICE, "onStop: mMetadata: $mMetadata ,mState: $mState ,mPosition: $mPosition ,mSpeed: $mSpeed")
            mediaRouteAction?.playId?.let {
                sendMediaControlEvent(this@MediaService, it, MediaControlType.CLOSE)
            }
        }
    }

    /**
     * Swiping the app's task away removes the notification and stops the service, which leads to
     * onDestroy releasing the session.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Log.d(MEDIA_SERVICE, "onTaskRemoved: $rootIntent")
        removeNotification()
        stopSelf()
    }
}
