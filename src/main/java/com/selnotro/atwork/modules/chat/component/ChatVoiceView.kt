package com.selnotro.atwork.modules.chat.component

import android.app.Dialog
import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener
import java.io.File
import java.util.UUID

/**
 * The voice page of the chat input's pager: hold the record button to record a voice; the
 * recording pop-up shows while the finger is down, and lifting it above the button cancels. The
 * recorder is the device's MediaRecorder; a recording of at least a second goes to
 * [onVoiceRecordedListener] with its length in seconds.
 */
class ChatVoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** The chat input this page belongs to. */
    private var chatDetailInputListener: ChatDetailInputListener? = null

    var onVoiceRecordedListener: ((file: File, durationSeconds: Int) -> Unit)? = null

    val recordView = ImageView(context)

    val tipView = TextView(context)

    private var recordingDialog: Dialog? = null

    private var recorder: MediaRecorder? = null

    private var recordFile: File? = null

    private var startTime = 0L

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        recordView.setImageResource(R.mipmap.icon_chat_voice_loose_to_send)
        addView(recordView)
        tipView.setText(R.string.recording_slide_up_tip)
        addView(tipView)
        recordView.setOnTouchListener { _, event -> handleTouch(event) }
    }

    fun setChatDetailInputListener(listener: ChatDetailInputListener?) {
        chatDetailInputListener = listener
    }

    private fun handleTouch(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startRecording()
            MotionEvent.ACTION_MOVE -> recordingDialog?.findViewById<TextView>(android.R.id.message)
                ?.setText(if (event.y < 0) R.string.recording_cancel_tip else R.string.recording_slide_up_tip)
            MotionEvent.ACTION_UP -> stopRecording(event.y < 0)
            MotionEvent.ACTION_CANCEL -> stopRecording(true)
        }
        return true
    }

    private fun startRecording() {
        val file = File(context.cacheDir, "voice_${UUID.randomUUID()}.amr")
        try {
            recorder = MediaRecorder().also { recorder = it }.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            LogUtil.e("voice record failed: ${e.message}")
            recorder?.release()
            recorder = null
            return
        }
        recordFile = file
        startTime = SystemClock.uptimeMillis()
        showRecordingDialog()
    }

    private fun stopRecording(cancel: Boolean) {
        val currentRecorder = recorder ?: return
        recorder = null
        runCatching { currentRecorder.stop() }
        currentRecorder.release()
        dismissRecordingDialog()
        val file = recordFile ?: return
        recordFile = null
        val seconds = ((SystemClock.uptimeMillis() - startTime) / 1000).toInt()
        if (cancel || seconds < 1) {
            file.delete()
            return
        }
        onVoiceRecordedListener?.invoke(file, seconds)
    }

    private fun showRecordingDialog() {
        val dialog = Dialog(context)
        dialog.setContentView(TextView(context).apply {
            id = android.R.id.message
            setText(R.string.recording_slide_up_tip)
            setPadding(40, 40, 40, 40)
        })
        dialog.show()
        recordingDialog = dialog
    }

    /** Closes the recording pop-up, if it shows; the recording itself goes on until the finger lifts. */
    fun dismissRecordingDialog() {
        recordingDialog?.dismiss()
        recordingDialog = null
    }
}
