/*
 * Hosts a floating media player. init sizes the player from the screen and video dimensions, adds
 * it centred, sets a cover image, and wires up playback callbacks, the close action and audio
 * focus handling. calInitFloatTargetSize sizes the window from the shorter screen side, using a
 * 16:9 box for audio and the video's own aspect ratio otherwise. Single taps reach the player
 * through a GestureDetector fed by onTouchEvent and toggle its controls. Completion, playback
 * errors and the player's close action all end in releaseAndDestroy, the first two only when the
 * route config asks for auto close.
 */
package com.velbevan.workplus.video.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.video.FloatPlentifulGSYVideoPlayer
import com.velbevan.workplus.video.R
import com.velbevan.workplus.video.model.Media
import com.velbevan.workplus.video.model.MediaRouteAction
import com.velbevan.workplus.video.util.floatUtil.Util
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.extension.dp2px
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import kotlin.math.max
import kotlin.math.min

class FloatPlentifulPlayerView: FrameLayout {

    /**
     * Created from this view's context on first access; every other member reaches the player and
     * its route data through this property.
     */
    val videoPlayer by lazy { FloatPlentifulGSYVideoPlayer(context) }

    val mediaRouteAction: MediaRouteAction?
        get() = videoPlayer.mediaRouteAction

    /**
     * Inset on each side of a landscape float window; calInitFloatTargetSize subtracts it twice,
     * and init tests for that subtraction.
     */
    private val fullMeasurePadding = 16f.dp2px
    /**
     * Lower bound on the long side of the float window, applied in both the portrait and landscape
     * branches of calInitFloatTargetSize.
     */
    private val minFloatWidth = 332f.dp2px

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    /**
     * The size uses whatever route and video dimensions the player holds at call time. Call this
     * only once, because a second call would add videoPlayer to this view again while it already
     * has a parent.
     */
    fun init() {
        val size = calInitFloatTargetSize()

        val layoutParam = LayoutParams(size.first, size.second)

        // Margins are added only when the computed size equals a screen side minus two paddings.
        // For example, a 1080 px wide screen with 48 px padding gives a landscape width of 984,
        // and 984 + 96 = 1080.
        if (Util.getScreenWidth(context.applicationContext) == size.first + fullMeasurePadding * 2
            || Util.getScreenHeight(context.applicationContext) == size.second + fullMeasurePadding * 2
        ) {
            val padding = 16f.dp2px
            layoutParam.setMargins(padding, padding, padding, padding)
        }


        layoutParam.gravity = Gravity.CENTER

        addView(videoPlayer, layoutParam)

        //设置封面
        mediaRouteAction?.coverUrl?.let {
            // Runs only when a cover URL exists; Glide loads it asynchronously into this image
            // view, which is then handed to the player as its thumbnail.
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            Glide.with(this)
                .load(it)
                .into(imageView)

            videoPlayer.thumbImageView = imageView
            videoPlayer.setThumbPlay(true)

            //只有音频的时候, 展示封面布局
            if (Media.AUDIO == mediaRouteAction?.media) {
                videoPlayer.thumbImageViewLayout
                    .isVisible = true
            }

        }

        //只有音频的时候, 封面布局常驻展示, 用来做背景
        if (Media.AUDIO == mediaRouteAction?.media) {
            videoPlayer.thumbImageViewLayoutDisplayAlways = true
        }

        videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onAutoComplete(url: String, vararg objects: Any?) {
                Logger.e("[media]", "[media] onAutoComplete url: $url  objects: $objects")
                AtworkToast.showResToast(R.string.media_float_end_tips)

                // A null config or a null flag counts as false, so the window stays open after the
                // toast unless auto close is set; the error path below follows the same rule.
                if (true == mediaRouteAction?.config?.autoClose) {
                    releaseAndDestroy()
                }
            }

            override fun onPlayError(url: String, vararg objects: Any?) {
                Logger.e("[media]", "[media] onPlayError url: $url  objects: $objects")
                AtworkToast.showResToast(R.string.play_error_toast)

                if (true == mediaRouteAction?.config?.autoClose) {
                    releaseAndDestroy()
                }
            }

            override fun onClickResume(url: String?, vararg objects: Any?) {
                super.onClickResume(url, *objects)
                //恢复播放时重置音频焦点监听
                videoPlayer.resetOnAudioFocusChangeListener()
            }
        })

        videoPlayer.setCloseAction {
            releaseAndDestroy()
        }

        videoPlayer.initProgressListener()

        //首次
        videoPlayer.resetOnAudioFocusChangeListener()
    }

    /**
     * onSingleTapConfirmed fires only after the double-tap timeout passes without a second tap, so
     * a double tap never toggles the player UI; onDoubleTap simply claims it.
     */
    val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            videoPlayer.onClickUiToggle()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector's return value is discarded, so whether the event counts as handled is left
        // to FrameLayout's default handling.
        gestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * For audio, a shorter screen side of 1080 gives 648 x 364. For a 720 x 1280 portrait video
     * with minFloatWidth below 1080, the height is 1080 and the width is 720 / 1280 * 1080 = 607.
     * For landscape, the width is the shorter side minus both paddings, never under minFloatWidth,
     * and the height scales by the same ratio. If both video dimensions are 0, the ratio is NaN
     * and the scaled side becomes 0.
     */
    fun calInitFloatTargetSize(): Pair<Int, Int> {
        val containerVideoWidth: Int =
            if (Util.getScreenWidth(context.applicationContext) < Util.getScreenHeight(context.applicationContext)) {
                Util.getScreenWidth(context.applicationContext)
            } else {
                Util.getScreenHeight(context.applicationContext)
            }

        if (Media.AUDIO == mediaRouteAction?.media) {
            val audioWidth = (containerVideoWidth * 0.6).toInt()
            return Pair(audioWidth, ((audioWidth * 9 / 16.0).toInt()))
        }

        val vW = videoPlayer.currentVideoWidth
        val vH = videoPlayer.currentVideoHeight

        val vVideoMin = min(vW, vH)
        val vVideoMax = max(vW, vH)

        return if (videoPlayer.isVerticalVideo()) {
            //竖屏视频, 浮窗模式的最大尺寸
            val screenHeightMaxSize = max(containerVideoWidth, minFloatWidth)

            Pair(((vVideoMin / vVideoMax.toFloat()) * screenHeightMaxSize).toInt(), screenHeightMaxSize)
        } else {
            //水平视频, 浮窗模式的最大尺寸
            val screenWidthMaxSize = max((containerVideoWidth * 1.0 - fullMeasurePadding * 2).toInt(), minFloatWidth)

            Pair(screenWidthMaxSize, ((vVideoMin / vVideoMax.toFloat()) * screenWidthMaxSize).toInt())
        }
    }

    /**
     * Shared end point for the close action and both auto-close paths; all teardown is delegated
     * to the player.
     */
    fun releaseAndDestroy() {
        videoPlayer.floatClose()
    }
}
