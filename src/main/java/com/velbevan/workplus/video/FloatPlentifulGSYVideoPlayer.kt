/*
 * Plays video inside a floating window: it inflates its own float layout and wires a close button,
 * a button that reopens the full-screen player, 15-second skip buttons and a watermark view. The
 * lateinit views are assigned in init, so their listeners and configWatermark depend on init
 * having run. generateFrom copies state from another player and then turns touch gestures off, and
 * each media route refresh reapplies the watermark. floatClose sends a CLOSE event, removes the
 * floating window and releases the player.
 */
package com.velbevan.workplus.video

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.velbevan.workplus.video.model.MediaUIEventType
import com.velbevan.workplus.video.ui.activity.PlentifulPlayerActivity
import com.velbevan.workplus.video.ui.activity.playerWaterMarkSet
import com.velbevan.workplus.video.util.floatUtil.FloatWindow

/**
 * 悬浮窗中使用的播放器
 */
class FloatPlentifulGSYVideoPlayer : PlentifulCoreGSYVideoPlayer {

    private lateinit var ivFloatExist: ImageView

    private lateinit var ivRewind: ImageView

    private lateinit var ivFastForward: ImageView

    private lateinit var vWatermark: View

    companion object {
        /**
         * Skip step in milliseconds; the same value goes out as the event payload string "15000".
         */
        const val SEEK_TIME = 15000L
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.media_player_layout_plentiful_float
    }

    override fun init(context: Context) {
        // The context must be chosen before initInflate, which inflates with mContext.
        if (activityContext != null) {
            mContext = activityContext
        } else {
            mContext = context
        }

        initInflate(mContext)

        mTextureViewContainer = findViewById(R.id.surface_container)
        mStartButton = findViewById(R.id.start)
        mBackButton = findViewById(R.id.back)
        mThumbImageViewLayout = findViewById(R.id.thumb)
        mBottomContainer = findViewById(R.id.layout_bottom)
        mTopContainer = findViewById(R.id.layout_top)

        backButton.setOnClickListener(View.OnClickListener { floatClose() })

        // 从悬浮窗回到全屏播放页面
        ivFloatExist = findViewById(R.id.iv_float_exist) as ImageView
        ivFloatExist.setOnClickListener {
            // Without a route action there is no config to reopen, so the click does nothing.
            val config = mediaRouteAction ?: return@setOnClickListener
            val intent = PlentifulPlayerActivity.getIntent(context, config)
            // NEW_TASK lets a context that may not be an activity start one; CLEAR_TOP returns to
            // an existing player activity if one is already in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        ivFastForward = findViewById(R.id.iv_fast_forward) as ImageView
        ivFastForward.setOnClickListener {
            // Clamped to duration: at 50000 ms of a 60000 ms video, 65000 becomes 60000.
            seekTo((currentPositionWhenPlaying + SEEK_TIME).coerceAtMost(duration))
            dispatchMediaUIEvent(MediaUIEventType.FAST_FORWARD, SEEK_TIME.toString())
        }

        ivRewind = findViewById(R.id.iv_rewind) as ImageView
        ivRewind.setOnClickListener {
            // Clamped at zero: at 10000 ms, -5000 becomes 0.
            seekTo((currentPositionWhenPlaying - SEEK_TIME).coerceAtLeast(0L))
            dispatchMediaUIEvent(MediaUIEventType.REWIND, SEEK_TIME.toString())
        }

        vWatermark = findViewById(R.id.v_watermark)

        isInEditMode

        mScreenWidth = mContext.resources.displayMetrics.widthPixels
        mScreenHeight = mContext.resources.displayMetrics.heightPixels
        mAudioManager = mContext.applicationContext
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mStartButton = findViewById(R.id.start)
        mStartButton.setOnClickListener(View.OnClickListener {
            clickStartIcon()
        })
    }

    private fun configWatermark() {
        // Skipped when there is no route action or it has no uiConfig.
        mediaRouteAction?.uiConfig?.let { config -> playerWaterMarkSet(vWatermark, config) }
    }

    override fun getActivityContext(): Context? = getContext()

    override fun generateFrom(from: PlentifulCoreGSYVideoPlayer) {
        super.generateFrom(from)

        setIsTouchWigetFull(false)
        // Gestures are turned off both in full screen and normally for the floating player.
        setIsTouchWiget(false)

        // Restarted only after super.generateFrom has copied the source player's state.
        restartTimerTask()
    }

    override fun onRefreshMediaRouteAction() {
        super.onRefreshMediaRouteAction()

        configWatermark()
    }

    fun onClickUiToggle() {
        onClickUiToggle(null)
        // Starts the timer that hides the controls again after they are toggled.
        startDismissControlViewTimer()
    }

    fun floatClose() {
        // The event is sent before the window is destroyed and the player released.
        dispatchMediaUIEvent(MediaUIEventType.CLOSE)
        FloatWindow.destroy()
        release()
    }
}
