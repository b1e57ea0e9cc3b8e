/*
 * Drives ChatVoiceView's record view with synthetic touch events in a plain activity and reads the
 * recorded length from its listener. hold advances the main looper's clock, so recording time
 * passes without real waiting. recordedSeconds stays null unless the listener fires, and the
 * assertNull checks rely on that.
 */
package com.selnotro.atwork.modules.chat.component

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The voice page of the chat input: hold to record, lift to send, slide up to cancel. */
@RunWith(RobolectricTestRunner::class)
class ChatVoiceViewTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val voiceView = ChatVoiceView(activity)
    private var recordedSeconds: Int? = null

    init {
        voiceView.onVoiceRecordedListener = { _, seconds -> recordedSeconds = seconds }
    }

    private fun touch(action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Every event has the same down and event time and x = 10. Only the action and y vary
        // between calls.
        voiceView.recordView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, y, 0))
    }

    private fun hold(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun aVoiceHeldForTwoSecondsIsRecorded() {
        touch(MotionEvent.ACTION_DOWN, 10f)
        // Pressing down shows the recording dialog.
        assertEquals(true, ShadowDialog.getLatestDialog()?.isShowing)
        hold(2)
        touch(MotionEvent.ACTION_UP, 10f)

        // Two seconds of looper time are reported as 2, and lifting the finger closes the dialog.
        assertEquals(2, recordedSeconds)
        assertEquals(false, ShadowDialog.getLatestDialog()?.isShowing)
    }

    @Test
    fun aTooShortOrCancelledVoiceIsDropped() {
        touch(MotionEvent.ACTION_DOWN, 10f)
        // Down and up with no time between them records nothing.
        touch(MotionEvent.ACTION_UP, 10f)
        assertNull(recordedSeconds)

        touch(MotionEvent.ACTION_DOWN, 10f)
        // The first test shows that two seconds is long enough, so here only the lift position can
        // drop the voice.
        hold(3)
        // lifted above the button
        touch(MotionEvent.ACTION_UP, -50f)
        assertNull(recordedSeconds)
    }
}
