/*
 * Shows the text size dialog on a bare AppCompatActivity with a WorkPlusWebView handed to it. It
 * then moves the RangeBar with a touch and checks the stored level and the web view's zoom. A
 * second test checks how W6sTextSizeHelper reads levels stored out of range. setUp stores the
 * default level first, so each test starts from it.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.edmodo.rangebar.RangeBar
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.webview.WorkPlusWebView
import com.selnotro.atwork.modules.setting.util.W6sTextSizeHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The web page text size dialog: moving its bar keeps the level and resizes the page's text. */
@RunWith(RobolectricTestRunner::class)
class WebviewTextSizeSettingDialogFragmentTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        PersonalShareInfo.getInstance().setWebviewTextSizeLevel(context, W6sTextSizeHelper.DEFAULT_WEBVIEW_TEXT_SIZE_LEVEL)
    }

    @Test
    fun movingTheBarToTheLargestKeepsTheLevelAndZoomsThePage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val webView = WorkPlusWebView(activity)
        val dialog = WebviewTextSizeSettingDialogFragment()
        dialog.setWorkPlusWebView(webView)
        dialog.show(activity.supportFragmentManager, "text-size")
        shadowOf(Looper.getMainLooper()).idle()

        val bar = dialog.requireView().findViewById<RangeBar>(R.id.v_textsize_setting_bar)
        // The default level shows as index 1 on the bar.
        assertEquals(1, bar.leftIndex)
        // The bar needs a size before touch positions mean anything; with a width of 500 px, a
        // touch at x 500 lands on the last tick, index 5.
        bar.layout(0, 0, 500, 48)
        val now = SystemClock.uptimeMillis()
        // A single ACTION_UP is enough to move the thumb here.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500f, 10f, 0))

        assertEquals(5, bar.leftIndex)
        assertEquals(5, W6sTextSizeHelper.getWebviewTextSizeLevel())
        assertEquals(5, bar.rightIndex)
        // Level 5, the largest, zooms the page's text to 160 percent.
        assertEquals(160, webView.settings.textZoom)
    }

    @Test
    fun aStoredLevelOutOfRangeCountsAsTheNearestLevel() {
        PersonalShareInfo.getInstance().setWebviewTextSizeLevel(context, 9)
        // A stored 9 reads as level 5, the highest.
        assertEquals(5, W6sTextSizeHelper.getWebviewTextSizeLevel())
        PersonalShareInfo.getInstance().setWebviewTextSizeLevel(context, -3)
        // A stored -3 reads as the lowest level, whose native size is 85.
        assertEquals(85, W6sTextSizeHelper.getWebviewTextSizeSetNative())
    }
}
