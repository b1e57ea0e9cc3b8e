/*
 * Extends the base player with a control bar for 15-second seeking, a speed picker, a volume
 * slider with a mute icon, a watermark and a floating-window button. Portrait and landscape
 * layouts are picked by the fullscreen flag. The volume slider, the icon and the system music
 * stream are kept in step from both sides: slider drags write the stream, while stream changes
 * reported by VolumeChangeObserver redraw the slider. User actions on the controls are also
 * reported through dispatchMediaUIEvent, and pop-ups and the slider are hidden together with the
 * base widgets.
 */
package com.velbevan.workplus.video

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.velbevan.workplus.resources.skin.R.color.skin_secondary
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.AtworkToastConfig
import com.velbevan.workplus.ui.component.popUpView.Theme
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.velbevan.workplus.ui.component.popUpView.W6sPopViewItemView
import com.velbevan.workplus.video.model.MediaEventType
import com.velbevan.workplus.video.model.MediaUIEventType
import com.velbevan.workplus.video.ui.activity.PlentifulPlayerController
import com.velbevan.workplus.video.ui.component.FloatPlentifulPlayerView
import com.velbevan.workplus.video.util.floatUtil.FloatWindow
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.extension.subListSafely
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.yanzhenjie.permission.AndPermission

/**
 * Subclasses still supply the rest of the abstract base; every constructor path runs the init
 * block below, which wires all control listeners.
 */
abstract class NormalPlentifulCoreGSYVideoPlayer : PlentifulCoreGSYVideoPlayer {

	/**
	 * 快进
	 */
	private val ivFastForward by lazy { findViewById<ImageView>(R.id.iv_fast_forward) }

	/**
	 * 快退
	 */
	private val ivRewind by lazy { findViewById<ImageView>(R.id.iv_rewind) }

	/**
	 * 倍速
	 */
	private val tvSpeed by lazy { findViewById<TextView>(R.id.tv_speed) }

	/**
	 * 倍速 - PopUpView
	 */
	private var w6sPopUpView: W6sPopUpView? = null

	/**
	 * 音量
	 */
	private val ivVolume by lazy { findViewById<ImageView>(R.id.iv_volume) }

	/**
	 * 浮窗
	 */
	private val ivFloatIn by lazy { findViewById<ImageView>(R.id.iv_float_in) }

	/**
	 * 音量调节SeekBar
	 */
	private val sbVolume by lazy { findViewById<SeekBar>(R.id.sb_volume) }

	/**
	 * 音量区域响应事件
	 */
	private val vVolumeArea by lazy { findViewById<View>(R.id.v_volume_area) }

	/**
	 * 水印
	 */
	private val vWatermark by lazy { findViewById<View>(R.id.v_watermark) }

	/**
	 * 可以选的倍速列表，会影响到页面展示的选项
	 */
	private val speedListToSelect = arrayListOf("0.5X", "1.0X", "1.25X", "1.5X", "2.0X")

	/**
	 * Set in each constructor body to record which constructor built the view.
	 */
	var tag : String

	/**
	 * 声音大小变化监听
	 */
	private val volumeChangeObserver = VolumeChangeObserver(context)


	constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag) {
		LogUtil.v("[media][PlentifulGSYVideoPlayer] constructor(context: Context, fullFlag: Boolean) ")
		tag = "constructor(context: Context, fullFlag: Boolean)"
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		tag = "constructor(context: Context, attrs: AttributeSet)"
	}

	constructor(context: Context) : super(context) {
		tag = "constructor(context: Context)"
	}


	/**
	 * Every progress change, including ones set by code while attached, writes the music stream
	 * volume, so callers that move the slider programmatically detach this listener first.
	 */
	val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
		override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
			LogUtil.v("[media] onProgressChanged $progress")
			// Maps slider progress to stream steps and truncates, e.g. progress 50 of max 100 with
			// a stream max of 15 gives 7.5, stored as 7.
			val mixerVolume = (progress.toFloat() / seekBar.max.toFloat() * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).toInt()
			if (mixerVolume != mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mixerVolume, 0)
			}

			// 自动调整小喇叭
			refreshIvVolume()
		}

		override fun onStartTrackingTouch(seekBar: SeekBar) {
			// 停止自动隐藏
			cancelDismissControlViewTimer()
		}

		override fun onStopTrackingTouch(seekBar: SeekBar) {
			// 重新设置自动隐藏时间
			startDismissControlViewTimer()
		}
	}

	/**
	 * Closes the volume slider, its touch area and any open speed pop-up.
	 */
	private fun hideAllOthers() {
		sbVolume.visibility = GONE
		vVolumeArea.visibility = GONE
		w6sPopUpView?.dismiss()
	}

	fun refreshSpeedListToSelect(speedListToSelect: List<Float>) {
		// Titles are built as "<float>X", so 1.5f becomes "1.5X"; the list is bounded through
		// subListSafely(0, 8) before it replaces the current options.
		val speedTitles = speedListToSelect.subListSafely(0, 8).map { "${it}X" }
		this.speedListToSelect.clear()
		this.speedListToSelect.addAll(speedTitles)
	}

	fun refreshVolumeUI() {
		val mixerVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
		val max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
		// Converts stream volume to a 0..100 percentage, e.g. 7 of 15 gives 46.
		val progress = mixerVol * 100 / max
		// Detaching the listener keeps the rounding from writing back: 46 would map to 6.9,
		// truncated to 6, and lower the volume from 7.
		sbVolume.setOnSeekBarChangeListener(null)
		sbVolume.progress = progress
		sbVolume.setOnSeekBarChangeListener(onSeekBarChangeListener)
		refreshIvVolume()
	}

	/**
	 * The speaker counts as off when the player manager is muted or the music stream is at zero.
	 */
	private fun currentIconMediaPlayerVolumeOff(): Boolean {
		return GSYVideoManager.instance().isNeedMute || (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
	}

	override fun getLayoutId(): Int {
		LogUtil.v("[media] trigger getLayoutId mIfCurrentIsFullscreen: $mIfCurrentIsFullscreen")

		return if (mIfCurrentIsFullscreen) {
			R.layout.media_player_layout_plentiful_landscape
		} else {
			R.layout.media_player_layout_plentiful_portrait
		}
	}

	fun refreshDynamicUI() {
		refreshTvSpeed()
		refreshVolumeUI()
	}

	fun refreshTvSpeed() {
		tvSpeed.text = "${speed}X"
	}

	fun refreshWatermark(block: (View) -> Unit) {
		block.invoke(vWatermark)
	}

	fun refreshIvVolume() {
		if (currentIconMediaPlayerVolumeOff()) {
			ivVolume.setImageResource(R.mipmap.icon_media_player_volume_off)
		} else {
			ivVolume.setImageResource(R.mipmap.icon_media_player_volume_on)
		}
	}

	override fun getShrinkImageRes(): Int {
		return R.mipmap.icon_media_player_fullscreen_off
	}

	override fun getEnlargeImageRes(): Int {
		return R.mipmap.icon_media_player_fullscreen_on
	}

	/**
	 * Replaces anything already in the thumbnail container with the given view, stretched to full
	 * width with its own height and centered when the container uses RelativeLayout params.
	 */
	override fun resolveThumbImage(thumb: View) {
		mThumbImageViewLayout?.let {
			it.removeAllViews()
			it.addView(thumb)
			thumb.layoutParams.apply {
				width = LayoutParams.MATCH_PARENT
				height = LayoutParams.WRAP_CONTENT
				(this as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.CENTER_IN_PARENT)
			}.also {
				thumb.layoutParams = it
			}
		}

	}

	/**
	 * The event is dispatched before super handles the click, so it reflects the state before
	 * toggling: pause or auto-complete yields PLAY, any other state yields PAUSE.
	 */
	override fun onClick(v: View) {
		if (R.id.start == v.id) {
			if (CURRENT_STATE_PAUSE == currentState || CURRENT_STATE_AUTO_COMPLETE == currentState) {
				dispatchMediaUIEvent(MediaUIEventType.PLAY)
			} else {
				dispatchMediaUIEvent(MediaUIEventType.PAUSE)
			}
		}

		LogUtil.v("[media] onClick view: ${v.id}")

		super.onClick(v)
	}

	override fun onStartTrackingTouch(seekBar: SeekBar) {
		dispatchMediaUIEvent(MediaUIEventType.SEEKING)
		super.onStartTrackingTouch(seekBar)
	}

	override fun onStopTrackingTouch(seekBar: SeekBar) {
		// Progress is treated as a percentage of duration, e.g. 40 with a 60000 ms video reports
		// 24000.
		dispatchMediaUIEvent(MediaUIEventType.SEEKTO, (seekBar.progress / 100.0 * duration).toLong().toString())

		super.onStopTrackingTouch(seekBar)
	}

	override fun onSeekComplete() {
		super.onSeekComplete()
	}

	/**
	 * The extra pop-ups are hidden whenever the base hides its widgets or clears the UI.
	 */
	override fun hideAllWidget() {
		super.hideAllWidget()
		hideAllOthers()
	}

	override fun changeUiToClear() {
		super.changeUiToClear()
		hideAllOthers()
	}

	override fun setProgressAndTime(progress: Long, secProgress: Long, currentTime: Long, totalTime: Long, forceChange: Boolean) {
		super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange)
	}

	/**
	 * Restarting the timer gives the user a full auto-hide delay after each interaction.
	 */
	fun refreshDismissControlViewTimer() {
		cancelDismissControlViewTimer()
		startDismissControlViewTimer()
	}


	/**
	 * The lazy views are first resolved here, so the layout from getLayoutId must already be
	 * inflated by the base constructor.
	 */
	init {
		val volumeChangeObserver = this.volumeChangeObserver
		context?.let { context ->
			(context as? LifecycleOwner)?.lifecycle?.addObserver(object: LifecycleEventObserver {
				override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
					when (event) {
						Lifecycle.Event.ON_CREATE -> {
							LogUtil.d("[media][lifecycle][observer] $context ON_CREATE")
							volumeChangeObserver.registerReceiver()
						}
						Lifecycle.Event.ON_DESTROY -> {
							LogUtil.d("[media][lifecycle][observer] $context ON_DESTROY")
							volumeChangeObserver.unregisterReceiver()
						}
						else -> {}
					}
				}
			})
		}

		refreshVolumeUI()

		//  快进
		ivFastForward.setOnClickListener {
			// Acts only in CURRENT_STATE_PLAYING. Clicks in any other state are ignored.
			if (CURRENT_STATE_PLAYING == currentState) {
				val position: Long = currentPositionWhenPlaying
				val duration = duration
				// Capped at the duration, e.g. position 50000 with duration 60000 seeks to 60000.
				val target = Math.min(position + 15000, duration)
				seekTo(target)
				dispatchMediaUIEvent(MediaUIEventType.FAST_FORWARD, "15000")
			}
		}

		//  快退
		ivRewind.setOnClickListener {
			// Like fast forward, only acts while playing.
			if (CURRENT_STATE_PLAYING == currentState) {
				val position: Long = currentPositionWhenPlaying
				var target: Long = position - 15000
				// Clamped at the start, e.g. position 10000 gives -5000 and seeks to 0.
				target = Math.max(0, target)
				seekTo(target)
				dispatchMediaUIEvent(MediaUIEventType.REWIND, "15000")
			}
		}

		// 倍速
		tvSpeed.setOnClickListener {
			// A new pop-up is built on each click; keeping it in w6sPopUpView lets hideAllOthers
			// dismiss it.
			val popUpView = W6sPopUpView(context)
			speedListToSelect.forEachIndexed { idx, it ->
				val item: W6sPopViewItemView = popUpView.doAddPopItem(-1, it, false, idx)
				// Parses the number before "X" so the entry equal to the current speed, such as
				// "1.25X", gets the highlight color.
				if (it.substringBefore("X").toFloatOrNull() == speed) {
					item.setTvTitleColor(skin_secondary.toSkinColor(item.context))
				}
			}
			popUpView.switchTheme(Theme.DARK)
			popUpView.setPopItemOnClickListener(object : W6sPopUpView.PopItemOnClickListener {
				override fun click(title: String, pos: Int) {
					// Titles that do not parse as a float are ignored; otherwise the speed is
					// applied, the label redrawn and both event types dispatched.
					title.substringBefore("X").toFloatOrNull()?.let {
						setSpeed(it)
						refreshTvSpeed()
						dispatchMediaUIEvent(MediaUIEventType.SPEEDCHANGE, it.toString())
						dispatchMediaEvent(MediaEventType.SPEEDCHANGE)
					}
				}
			})
			w6sPopUpView = popUpView
			popUpView.popAbove(tvSpeed)
			refreshDismissControlViewTimer()
		}

		// 音量
		ivVolume.setOnClickListener {
			refreshDismissControlViewTimer()
			// When the speaker shows off, clicking unmutes and toggles the slider; when on,
			// clicking only mutes. Either way the slider and icon are redrawn.
			if (currentIconMediaPlayerVolumeOff()) {
				GSYVideoManager.instance().isNeedMute = false
				if (sbVolume.visibility == VISIBLE) {
					sbVolume.visibility = GONE
					vVolumeArea.visibility = GONE
				} else {
					sbVolume.visibility = VISIBLE
					vVolumeArea.visibility = VISIBLE
				}
			} else {
				GSYVideoManager.instance().isNeedMute = true
			}
			refreshVolumeUI()
		}


		// 音量控制
		sbVolume.setOnSeekBarChangeListener(onSeekBarChangeListener)

		// 浮窗
		ivFloatIn.setOnClickListener {
			// The controller is told a permission request is in progress, and told it ended on
			// both the granted and denied paths.
			PlentifulPlayerController.handlePermissionRequest(true)
			AndPermission.with(context).overlay()
					.onGranted {
						PlentifulPlayerController.handlePermissionRequest(false)
						// 已有浮窗时直接关闭当前页面
						val floatWindow = FloatWindow.get()
						// When a floating window already exists, only the current page is closed
						// and no new window is made.
						if (floatWindow != null) {
							(context as? Activity)?.finish()
							return@onGranted
						}

						AtworkToast.showToast(AtworkToastConfig((context as? Activity)?.getString(R.string.media_float_window_tips), Gravity.BOTTOM, 0, 222, 0, 20, null))

						val floatPlayerView = FloatPlentifulPlayerView(context.applicationContext)
						// The floating view's player is built from this player before its own init
						// runs.
						floatPlayerView.videoPlayer.generateFrom(this@NormalPlentifulCoreGSYVideoPlayer)
						floatPlayerView.init()

						(context as? Activity)?.finish()
						LogUtil.v("[media][size] floatPlayerView.videoPlayer.currentVideoHeight: ${floatPlayerView.videoPlayer.currentVideoHeight} " +
								"  floatPlayerView.videoPlayer.currentVideoWidth: ${floatPlayerView.videoPlayer.currentVideoWidth} ")
						// 位置按屏幕宽高比例计算（0 = 宽，1 = 高），3 为滑动贴边
						FloatWindow.with(context.applicationContext)
								.setView(floatPlayerView)
								.setX(0, .8f)
								.setY(1, 0.3f)
								.setMoveType(3)
								.setFilter(false)
								.setMoveStyle(500, BounceInterpolator())
								.build()

						// Shows the window that the builder above has just created.
						FloatWindow.get().show()
					}.onDenied {
						PlentifulPlayerController.handlePermissionRequest(false)
						AtworkToast.showResToast(R.string.no_floating_window_permission)
					}.start()
		}
		
		// Any reported volume change clears mute so the icon follows the new system level, and
		// restarts the hide timer.
		volumeChangeObserver.setVolumeChangeListener { _ ->
			GSYVideoManager.instance().isNeedMute = false
			refreshVolumeUI()
			refreshDismissControlViewTimer()
		}

	}

	/**
	 * Fullscreen returns a different player instance, so its speed label and volume UI are
	 * refreshed from current values.
	 */
	override fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer? {
		val r = super.startWindowFullscreen(context, actionBar, statusBar)
		(r as? NormalPlentifulCoreGSYVideoPlayer)?.refreshDynamicUI()

		return r
	}

	/**
	 * Reproduces the thumbnail click flow: ignored unless thumbnail play is on, logs an error
	 * without a URL, starts playback (or shows the network confirmation) from the normal state,
	 * and otherwise toggles the controls and restarts the hide timer.
	 */
	fun setThumbImageViewLayoutClickToggle() {
		thumbImageViewLayout.setOnClickListener { view ->
			if (!mThumbPlay) {
				return@setOnClickListener
			}
			if (TextUtils.isEmpty(mUrl)) {
				Debuger.printfError("********" + resources.getString(com.shuyu.gsyvideoplayer.R.string.no_url))
				return@setOnClickListener
			}
			if (mCurrentState == CURRENT_STATE_NORMAL) {
				if (isShowNetConfirm()) {
					showWifiDialog()
					return@setOnClickListener
				}
				startPlayLogic()
			} else {
				onClickUiToggle(null)
				startDismissControlViewTimer()
			}
		}
	}
}
