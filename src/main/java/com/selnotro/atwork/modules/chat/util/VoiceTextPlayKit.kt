/*
 * Drives a draggable text-to-speech playback bar: it binds the bar's views, sends play, pause,
 * resume, cancel and speed choices to V2tRecognize, and counts elapsed play time. All state lives
 * in this singleton: the bound views, the chosen speed index, the elapsed counter and the handler.
 * initVoiceTextPlayData must run first, because it creates mHandler and binds the views that the
 * listeners and showPlayTime use. Once runnable is posted, it reposts itself every second while
 * TTS plays, and stopAndHidePlayTime clears the counter and removes any pending tick.
 */
package com.selnotro.atwork.modules.chat.util

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevan.workplus.v2t.api.TtsListener
import com.velbevan.workplus.v2t.api.TtsPlayListener
import com.velbevan.workplus.v2t.api.V2tRecognize
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.w6s.ctxApp
import com.w6s.isOnMainThread
import com.w6s.uiHandler

object VoiceTextPlayKit {

    //当前播放倍速索引
    private var currentSelectSpeedIndex = 0

    //当前语音播放的倍速列表
    private val speedList = arrayListOf("1.0", "1.2", "1.5")


    /**
     * Grows by 1000 on each one-second tick, so after three ticks formatSecondsAsHHMM receives
     * 3000.
     */
    private var currentTime: Int = 0
    /**
     * Stays null until initVoiceTextPlayData runs, so the safe-call posts before that do nothing.
     */
    var mHandler: Handler? = null
        private set
    /**
     * One shared instance, so removeCallbacks(runnable) in stopAndHidePlayTime can find and drop
     * the pending tick.
     */
    val runnable = Runnable { showPlayTime() }

    private var playBtnView: ImageView? = null
    var playTimeView: TextView? = null
        private set
    private var playSpeedView: TextView? = null //播放速度
    private var playCancelView : ImageView? = null
    private var speedLinear: LinearLayout? = null
    private var speedLeve1: TextView? = null
    private var speedLevel2: TextView? = null
    private var speedLevel3: TextView? = null

    private fun showPlayTime() {
        // When TTS is not playing, nothing is reposted and the one-second chain ends here.
        if (V2tRecognize.ttsPlaying() == true) {
            currentTime += 1000
            val record = formatSecondsAsHHMM(currentTime)
            // Views may only be touched on the main thread, so a call from another thread moves
            // the update onto uiHandler with zero delay.
            if (isOnMainThread()) {
                playTimeView?.text = record
                mHandler?.postDelayed(runnable, 1000)
            } else {
                uiHandler.postDelayed({
                    playTimeView?.text = record
                    mHandler?.postDelayed(runnable, 1000)
                }, 0)
            }
        }
    }

    fun initVoiceTextPlayData(view: View) {
        currentTime = 0
        playBtnView = view.findViewById(R.id.iv_play)
        playTimeView = view.findViewById(R.id.tv_play_time)
        playSpeedView = view.findViewById(R.id.tv_speed)
        playCancelView = view.findViewById(R.id.iv_cancel)
        speedLinear = view.findViewById(R.id.ll_speed)
        speedLeve1 = view.findViewById(R.id.tv_speed_level_1)
        speedLevel2 = view.findViewById(R.id.tv_speed_level_2)
        speedLevel3 = view.findViewById(R.id.tv_speed_level_3)
        // A Handler built without arguments binds to the calling thread's Looper, so this method
        // must run on a thread that has one.
        mHandler = Handler()
        playSpeedView?.text = speedList[currentSelectSpeedIndex] + "x"
        registerPlayVoiceTextListener(view)
        // This object overrides nothing, so it relies entirely on the interface's default methods.
        V2tRecognize.setTtsPlayListener(object :TtsPlayListener{ })
        // Drag handling: on ACTION_DOWN it stores the offset between the view and the finger, and
        // on ACTION_MOVE it moves the view to the finger plus that offset, kept within the screen.
        view.setOnTouchListener(object : View.OnTouchListener {
            private var dX = 0f
            private var dY = 0f

            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Calculate the difference between the touch coordinates and the view's coordinates
                        dX = view.x - event.rawX
                        dY = view.y - event.rawY
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // Calculate the boundaries of the screen area
                        val parentMinX = 0
                        // For example, on a screen 1080 pixels wide with a view 300 wide, x is
                        // clamped to the range 0 to 780. The bottom limit also leaves 36dp free.
                        val parentMaxX = ScreenUtils.getScreenWidth(ctxApp) - view.width
                        val parentMinY = 0
                        val parentMaxY = ScreenUtils.getScreenHeight(ctxApp) - view.height - DensityUtil.dip2px(36f)

                        // Calculate the new position and clamp it within the boundaries
                        val newX = maxOf(parentMinX, minOf((event.rawX + dX).toInt(), parentMaxX))
                        val newY = maxOf(parentMinY, minOf((event.rawY + dY).toInt(), parentMaxY))

                        // Set the new position of the view
                        view.animate()
                            .x(newX.toFloat())
                            .y(newY.toFloat())
                            .setDuration(0)
                            .start()
                    }

                    else -> return false
                }
                // The view must consume ACTION_DOWN to receive the ACTION_MOVE events that follow;
                // other actions return false above and pass on.
                return true
            }
        })
    }

    private fun registerPlayVoiceTextListener(view: View) {
        // The level listeners are set inside this click, so they are attached on the first tap of
        // the speed label and replaced by identical ones on later taps.
        playSpeedView?.setOnClickListener { v: View? ->
            if (speedLinear!!.visibility == View.VISIBLE) {
                speedLinear!!.visibility = View.INVISIBLE
            } else {
                speedLinear!!.visibility = View.VISIBLE
            }
            speedLeve1?.setOnClickListener { v: View? ->
                currentSelectSpeedIndex = 0
                playSpeedView?.text = speedList[0] + "x"
                V2tRecognize.setTtsTextToSpeechSpeed(speedList[0])
                speedLinear!!.visibility = View.INVISIBLE
            }
            speedLevel2?.setOnClickListener { v: View? ->
                playSpeedView?.text = speedList[1] + "x"
                V2tRecognize.setTtsTextToSpeechSpeed(speedList[1])
                currentSelectSpeedIndex = 1
                speedLinear!!.visibility = View.INVISIBLE
            }
            speedLevel3?.setOnClickListener { v: View? ->
                playSpeedView?.text = speedList[2] + "x"
                V2tRecognize.setTtsTextToSpeechSpeed(speedList[2])
                currentSelectSpeedIndex = 2
                speedLinear!!.visibility = View.INVISIBLE
            }
        }
        // Playing pauses. The paused state resumes. Any other state starts again from the content
        // and id that V2tRecognize reports as current.
        playBtnView?.setOnClickListener { v: View? ->
            if (V2tRecognize.ttsPlaying()) {
                V2tRecognize.pauseTtsTextToSpeechPlay()
            } else if (V2tRecognize.ttsPlayState() == 2) {
                // paused: continue from where it stopped
                V2tRecognize.resumeTtsTextToSpeechPlay()
            } else {
                // The listener has no overrides, so start callbacks fall to the interface
                // defaults.
                V2tRecognize.startTtsTextToSpeechPlay(
                    V2tRecognize.getCurrentPlayContent(),
                    V2tRecognize.getCurrentTtsPlayId(),
                    object : TtsListener {}
                )
            }
        }

        // Playback is cancelled before the bar is hidden and its tick stopped, then the chat
        // message list is asked to refresh.
        playCancelView?.setOnClickListener { v: View? ->
            V2tRecognize.cancelTtsTextToSpeechPlayDirect(V2tRecognize.getCurrentTtsPlayId())
            stopAndHidePlayTime(view)
            ChatDetailExposeBroadcastSender.refreshMessageListViewUI()
        }
    }

    /**
     * Only resets the counter, hides the bar and drops the pending tick; it does not stop TTS,
     * which is why the cancel button calls V2tRecognize first.
     */
    fun stopAndHidePlayTime(view: View) {
        currentTime = 0
        view.visibility = View.GONE
        mHandler?.removeCallbacks(runnable)
    }
}
