/*
 * Runs a hold-to-talk voice-to-text overlay. The host forwards the record button's touch events to
 * handleMotionEvent. A press shows this dialog and starts speech recognition. A release schedules
 * the recognizer to stop half a second later and dismisses the dialog. Dragging above the button
 * slides the send area up and the trash area down; past a threshold the mode turns to cancel, the
 * trash widens and fades, and on release the listener gets onCancel while later results are
 * dropped. setData must store the logo position and size before the dialog is shown, and the drag
 * thresholds are only measured at the first pre-draw.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.resources.R as ResourcesR
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.extension.setImageAndSkinPaint
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.velbevan.workplus.v2t.api.V2TRecognizeListener
import com.velbevan.workplus.v2t.api.V2tRecognize
import com.selnotro.atwork.R
import com.selnotro.atwork.component.IRootViewListener
import com.selnotro.atwork.databinding.FragmentDialogChatRecordVoiceBinding
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.VibratorUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.modules.chat.component.voice.WaveMode
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.w6s.ctxApp
import java.util.HashMap
import java.util.LinkedList
import kotlin.math.abs

class ChatRecordVoiceToTextDialogFragment : DialogFragment() {
    val binding by binding(FragmentDialogChatRecordVoiceBinding::bind)

    /**
     * Largest upward distance, in pixels, the send area may follow the finger: redLineTouch plus
     * half the trash height; -1 until the first pre-draw.
     */
    var legalMoveSpace = -1.0f

    /**
     * Upward drag distance at which cancel mode begins, half the trash's bottom margin; -1 until
     * measured.
     */
    var redLineTouch = -1.0f

    private var ivRecordHeight = 0

    /**
     * Set when a press is swallowed by the debounce, so the move and up handling of that gesture
     * is skipped.
     */
    private var timeIntervalTooShort = false

    private var sMainThreadHandler: Handler? = null

    /**
     * Last amplitude passed to getAmplitudeWaveList.
     */
    private var amplitudeHandling = 0.0

    private var mMode = Mode.STILL

    /**
     * Time the last delayed stop actually ran; the 400 ms debounce is measured from here, not from
     * the moment the finger lifted.
     */
    private var lastEndTime: Long = -1

    /**
     * True from the moment a delayed stop is posted until it runs.
     */
    private var stopPending = false

    /**
     * Trash width cached on first use, so the widening in findY interpolates from the laid-out
     * width rather than from a width it has already changed.
     */
    private var originalTrashWidth = -1

    private lateinit var locationData: IntArray

    private var dX = 0f

    private var dY = 0f

    private var v2tListener: V2TRecognizeListener? = null

    /**
     * Set when a gesture ends in cancel mode so the wrapping listener drops further results;
     * cleared on each new recognition start.
     */
    private var recognizeCancelled = false

    fun setV2tListener(v2tListener: V2TRecognizeListener?) {
        this.v2tListener = v2tListener
    }

    private fun getOriginalTrashWidth() : Int {
        if (-1 == originalTrashWidth) {
            originalTrashWidth = binding.flTrash.width
        }
        return originalTrashWidth
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()

        binding.apply {
            rlHandleLooseSendArea.visibility = View.GONE
            flTrash.visibility = View.GONE
            vInputVolume.apply {
                showGravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                waveMode = WaveMode.LEFT_RIGHT
                lineColor = ContextCompat.getColor(ctxApp, ResourcesR.color.white)
                lineWidth = DensityUtil.dip2px(3.7f)
                lineSpace = DensityUtil.dip2px(3.7f)
                // Idle wave: amplitude 0 gives the minimum height 28, so the bars are 4, 8, 12,
                // 16, 20, 24 and back down to 4.
                updateBodyList(getAmplitudeWaveList(0.0))
                start()
            }

            handleModeRefresh()

            // The function area takes the stored keyboard height, so the space below the content
            // matches the keyboard's.
            ViewUtil.setHeight(flFunctionArea, CommonShareInfo.getKeyBoardHeight(getContext()))

            vChatDetailInputInclude.hideAll()

            val logoX = locationData[0].toFloat()
            val logoY = locationData[1].toFloat()
            if (this@ChatRecordVoiceToTextDialogFragment.activity is IRootViewListener) {
                Logger.e("ivRecord", "IRootViewListener")
                val rootHeight = (activity as IRootViewListener).rootHeight
                // A root height of -1 means no position can be computed, so the dialog closes
                // without finishing setup.
                if (-1 == rootHeight) {
                    dismissAllowingStateLoss()
                    return
                }
                // align the record button with the logo it was started from
                val marginBottom: Int = (rootHeight - logoY - ivRecordHeight).toInt()
                // For example, rootHeight 2000, logo top 1700 and height 150 give a bottom margin
                // of 150, so the button's bottom edge sits level with the logo's.
                ViewUtil.setBottomMargin(ivRecord, marginBottom)
            }

            // The thresholds need laid-out sizes, so they are measured just before the first draw;
            // until then both stay -1.
            rlContentTop.doOnPreDraw {
                Logger.e("ivRecord", "doOnPreDraw")

                // Example: a bottom margin of 80 and a trash height of 120 give redLineTouch 40
                // and legalMoveSpace 100.
                redLineTouch = (((binding.flTrash.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) / 2).toFloat()
                legalMoveSpace = redLineTouch + (binding.flTrash.height / 2)
            }

            // A 100 ms vibration marks that recording has begun.
            VibratorUtil.Vibrate(context, 100)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 0)
        Logger.e("ivRecord", "create")
        // Main-looper handler that runs the delayed recognizer stop.
        sMainThreadHandler = Handler(Looper.getMainLooper())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger.e("ivRecord", "attach")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_dialog_chat_record_voice, null)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Light)
        val window = dialog?.window
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.decorView.setPadding(0, 0, 0, 0)
            val attributes = it.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = attributes
            // With the window focusable, this flag keeps it from interacting with the input
            // method, so it can sit above the keyboard.
            it.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }

        // The trash icon is tinted white.
        view.findViewById<W6sIconicImageView>(R.id.ivTrash).setColorFilter(Color.parseColor("#ffffff"))

        return view
    }

    /**
     * True once either the logo location or a positive logo height is known.
     */
    fun isDataReady(): Boolean {
        return ::locationData.isInitialized || ivRecordHeight > 0
    }

    /**
     * Drives the whole gesture from the host's touch listener and returns true for every event, so
     * the host consumes the full sequence. It can be called before the dialog is added, which is
     * why the move and up branches check isAdded.
     */
    fun handleMotionEvent(activity: FragmentActivity, view: View, motionEvent: MotionEvent): Boolean {
        LogUtil.e("handleMotionEvent motionEvent -> $motionEvent")

        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                dX = view.x - motionEvent.rawX
                dY = view.y - motionEvent.rawY

                // During a VoIP call a press only shows a toast; recording does not start.
                if (VoipHelper.isHandlingVoipCall()) {
                    AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
                    return true
                }

                val currentTimeInMillis = TimeUtil.getCurrentTimeInMillis()
                timeIntervalTooShort = false
                // The mode is set before the debounce check, so a swallowed press still leaves it
                // at RECORDING.
                mMode = Mode.RECORDING

                // lastEndTime starts at -1, so the first press always passes. A press while a
                // delayed stop is pending, or within 400 ms of the last delayed stop, is swallowed,
                // and the flag blocks move and up handling until the next down.
                if (stopPending || currentTimeInMillis - lastEndTime < 400) {
                    LogUtil.e("Audio", "time interval down ")
                    timeIntervalTooShort = true
                    return true
                }

                Logger.e("ivRecord", "show")
                // The dialog is shown only if it is not already added.
                if (!isAdded) {
                    show(activity.supportFragmentManager, "ChatRecordVoiceDialogFragment")
                }

                // Recognition starts only when a listener was set; the wrapper delegates every
                // callback to it and filters only onResults.
                v2tListener?.let {
                    recognizeCancelled = false
                    // Once the finger lifts in cancel mode, results no longer reach the listener.
                    V2tRecognize.startRecognize(ctxApp, HashMap(), object : V2TRecognizeListener by it {
                        override fun onResults(text: String, isFinal: Boolean) {
                            if (!recognizeCancelled) it.onResults(text, isFinal)
                        }
                    })
                }

            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Lifting in cancel mode cancels the recognition instead of handing over its text.
                if (Mode.CANCEL == mMode) {
                    recognizeCancelled = true
                    v2tListener?.onCancel()
                }

                // Every up or cancel, including one whose press was swallowed, posts a stop 500 ms
                // later. postDelayed returns true when the runnable was queued, which marks the
                // stop as pending until it runs.
                stopPending = sMainThreadHandler?.postDelayed({
                    stopPending = false
                    lastEndTime = TimeUtil.getCurrentTimeInMillis()
                    V2tRecognize.stopRecognize()
                }, 500L) == true

                if (timeIntervalTooShort) return true

                if (!isAdded) {
                    return true
                }

                dismiss()
            }

            MotionEvent.ACTION_MOVE -> {
                Log.e("ivRecord", "move is add = $isAdded")

                if (!isAdded) {
                    return true
                }

                if (timeIntervalTooShort) return true

                // Negative y means the finger is above the top of the touched view; at or below
                // it, both areas snap back to their resting places.
                if (0.0f > motionEvent.y) {
                    findY(motionEvent.y)
                } else {
                    binding.rlHandleLooseSendArea.translationY = 0f
                    binding.flTrash.translationY = 0f
                }
            }
        }
        return true
    }

    /**
     * Maps an upward drag to the two areas' offsets and picks the mode. The send area moves up and
     * the trash moves down by the same capped amount. Example with redLineTouch 40 and
     * legalMoveSpace 100: y = -70 gives range (70-40)/(100-40) = 0.5. A trash first 200 wide
     * beside a 600-wide send area then grows to 200 + 400 × 0.5 = 400, and its background alpha
     * becomes 63.
     */
    private fun findY(y: Float) {
        // A drag of y = -150 with legalMoveSpace 100 is held at -100.
        val nextY = if (legalMoveSpace < abs(y)) -legalMoveSpace else y

        binding.rlHandleLooseSendArea.translationY = nextY
        binding.flTrash.translationY = abs(nextY)

        if (redLineTouch <= abs(nextY)) {
            mMode = Mode.CANCEL
            // range runs from 0 at the red line to 1 at the cap.
            val range = (abs(nextY) - redLineTouch) / (legalMoveSpace - redLineTouch)
            LogUtil.e("range : $range")

            val trashWidth = getOriginalTrashWidth() + (binding.rlHandleLooseSendArea.width - getOriginalTrashWidth()) * range

            ViewUtil.setWidth(binding.flTrash, trashWidth.toInt())

            handleModeRefresh(Mode.CANCEL, range)
        } else {
            mMode = Mode.RECORDING
            // Below the red line, the trash returns to its cached width and the still UI is
            // restored.
            ViewUtil.setWidth(binding.flTrash, getOriginalTrashWidth())
            handleModeRefresh()
        }
        LogUtil.e("rlLooseSend  ${binding.rlHandleLooseSendArea.y}" +
                " flTrash  ${binding.flTrash.y}" +
                "   ")
    }

    /**
     * setData must have run before the view is created: a missing location array fails the
     * non-null assertion, and index 0 and 1 are later read as x and y.
     */
    private fun initData() {
        arguments?.let {
            locationData = it.getIntArray(DATA_RECORD_LOGO_LOCATION)!!
            ivRecordHeight = it.getInt(DATA_RECORD_LOGO_SIZE, 0)
        }
    }

    /**
     * Stores the values as fragment arguments, which are read only in onViewCreated, so it has to
     * be called before the dialog is shown.
     */
    fun setData(locationData: IntArray, ivRecordHeight: Int) {
        setArguments(Bundle().apply {
            putIntArray(DATA_RECORD_LOGO_LOCATION, locationData)
            putInt(DATA_RECORD_LOGO_SIZE, ivRecordHeight)
        })
    }

    /**
     * With default arguments it redraws for the current mode; cancelRange matters only in cancel
     * mode.
     */
    private fun handleModeRefresh(mode: Mode = mMode, cancelRange: Float = 0.0f) {
        when(mode) {
            Mode.STILL -> {
                refreshUIStill()
            }

            Mode.RECORDING -> {
                // Recording looks the same as the still state.
                refreshUIStill()
            }

            Mode.CANCEL -> {
                binding.apply {
                    val info = DisplayInfo().apply {
                        iconRes = R.mipmap.icon_chat_voice_loose_to_cancel
                        tintColorInt = ctxApp.resources.getColor(SkinR.color.skin_accent0)
                        sizeDp = 17f
                    }

                    ImageDisplayHelper.displayImage(ivLooseSendCoverBg, info)

                    // Alpha fades from 127 at range 0 to 0 at range 1; at range 0.5 it is 63.
                    if (binding.flTrash.background is GradientDrawable) {
                        (binding.flTrash.background as GradientDrawable).setColor(ContextCompat.getColor(ctxApp, R.color.skin_color_f0f3f5))
                        (binding.flTrash.background as GradientDrawable).alpha = (127 * (1 - cancelRange)).toInt()
                    }

                    tvTip.setText(R.string.recording_cancel_tip)
                }
            }

            // This mode changes nothing on screen.
            Mode.TOO_SHORT -> {

            }
        }
    }

    /**
     * Undoes every cancel-mode change: send icon, record and send-area backgrounds, full trash
     * alpha with its dark fill, and the slide-up tip.
     */
    private fun refreshUIStill() {
        binding.apply {
            ivRecord.setBackgroundResource(SkinR.drawable.skin_shape_secondary_oval_common)
            rlHandleLooseSendArea.setBackgroundResource(SkinR.drawable.skin_shape_secondary_radius_180)
            ivLooseSendCoverBg.setImageAndSkinPaint(R.mipmap.icon_chat_voice_loose_to_send, SkinR.color.skin_secondary)

            if (binding.flTrash.background is GradientDrawable) {
                (binding.flTrash.background as GradientDrawable).alpha = 255
                (binding.flTrash.background as GradientDrawable).setColor(ContextCompat.getColor(ctxApp, ResourcesR.color.transparent_70))
            }

            binding.tvTip.setText(R.string.recording_slide_up_tip)
        }
    }

    /**
     * Builds a symmetric 12-bar profile of six rising steps of wave/6 followed by the same steps
     * in reverse. Integer division rounds down, so amplitude 5 gives wave 50 and step 8, for bars
     * 8 to 48 and back.
     */
    private fun getAmplitudeWaveList(amplitude: Double): LinkedList<Int> {
        amplitudeHandling = amplitude
        val wave: Int = getAmplitudeWave(amplitude.toInt())
        val updateBodyList = LinkedList<Int>()
        for (i in 1..6) {
            updateBodyList.add(wave / 6 * i)
        }
        updateBodyList.addAll(updateBodyList.reversed())
        LogUtil.e(updateBodyList.toString())
        return updateBodyList
    }

    /**
     * Negative amplitudes count as 0 and the value is scaled by 10, so amplitude 3 gives 30, while
     * 2 gives 20 and is raised to the minimum.
     */
    private fun getAmplitudeWave(amplitude: Int): Int {
        var wave: Int = if (amplitude < 0) {
            0
        } else {
            amplitude
        }
        wave *= 10
        // never below the minimum wave height of 28
        return if (wave > 0 && 28 <= wave) {
            wave
        } else {
            28
        }
    }

    companion object {
        /**
         * Argument keys shared by setData and initData.
         */
        private const val DATA_RECORD_LOGO_LOCATION = "DATA_RECORD_LOGO_LOCATION"

        private const val DATA_RECORD_LOGO_SIZE = "DATA_RECORD_LOGO_SIZE"
    }
}
