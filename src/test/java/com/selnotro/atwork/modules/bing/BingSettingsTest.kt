/*
 * Shows each new-bing popup as a dialog fragment on a bare AppCompatActivity and checks what its
 * listener reports. The main looper is idled after showing, so the fragment's view exists. It is
 * idled again after the click, so callbacks and dismissal have run. The at-time popup is given a
 * send time one hour ahead, and the send-other popup starts unchecked.
 */
package com.selnotro.atwork.modules.bing

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.bing.component.NewBingSendAtTimePopupWindow
import com.selnotro.atwork.modules.bing.component.NewBingSendOtherPopupWindow
import com.selnotro.atwork.modules.bing.listener.OnBingSendAtTimePopupActionListener
import com.selnotro.atwork.modules.bing.listener.OnBingSendOtherActionListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The send-at-time / send-otherwise popups of a new bing. */
@RunWith(RobolectricTestRunner::class)
class BingSettingsTest {

    /**
     * A fresh, resumed host for each popup, whose fragment manager can show a dialog.
     */
    private fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun deletingTheSendTimeClosesThePopupAndTellsTheScreen() {
        val actions = mutableListOf<String>()
        // 3_600_000 ms puts the send time one hour after now.
        val popup = NewBingSendAtTimePopupWindow(System.currentTimeMillis() + 3_600_000, object : OnBingSendAtTimePopupActionListener {
            override fun onDelete() { actions.add("delete") }
            override fun onChange() { actions.add("change") }
        })
        popup.show(host().supportFragmentManager, "at-time")
        shadowOf(Looper.getMainLooper()).idle()

        popup.requireView().findViewById<View>(R.id.ivDelete).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Deleting must fire onDelete only, never onChange, and must remove the popup from its
        // fragment manager.
        assertEquals(listOf("delete"), actions)
        assertFalse(popup.isAdded)
    }

    @Test
    fun theSendOtherwiseSwitchReportsItsNewState() {
        val states = mutableListOf<Boolean>()
        val popup = NewBingSendOtherPopupWindow(false, object : OnBingSendOtherActionListener {
            override fun onToggle(checked: Boolean) { states.add(checked) }
        })
        popup.show(host().supportFragmentManager, "other")
        shadowOf(Looper.getMainLooper()).idle()

        // The switch starts at false, so one click should report true exactly once.
        popup.requireView().findViewById<View>(R.id.wsSendOther).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(true), states)
    }
}
