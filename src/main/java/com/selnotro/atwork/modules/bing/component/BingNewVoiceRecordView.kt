package com.selnotro.atwork.modules.bing.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The voice button of a new bing. A tap moves it through [Status]: STILL (nothing recorded),
 * RECORDING, DONE (a recording to play) and PLAYING; the tip shows what a tap does next.
 */
class BingNewVoiceRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    enum class Status { STILL, RECORDING, DONE, PLAYING }

    var status: Status = Status.STILL
        private set

    private val tvTip = TextView(context)

    init {
        addView(tvTip)
    }

    fun setTip(tip: String) {
        tvTip.text = tip
    }

    fun startRecord() {
        status = Status.RECORDING
        tvTip.text = "点击结束录音"
    }

    fun play() {
        status = Status.PLAYING
        tvTip.text = "点击停止播放"
    }

    /** Playback ended (or was stopped): the recording can be played again. */
    fun playEnd() {
        status = Status.DONE
        tvTip.text = "点击播放"
    }
}
