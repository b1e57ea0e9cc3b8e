/*
 * Tests the watermark library's defaults and the rule of one cover per screen. WaterMarkConfig
 * holds process-wide defaults: setting the content or colour changes changeKey, and a builder with
 * nothing set takes those defaults. Content entries are trimmed and empty ones are dropped, and
 * content given as one string is split at slashes. Calling setWaterMark twice on the same activity
 * still leaves only one child tagged watermark in the content frame.
 */
package com.selnotro.watermark

import android.app.Activity
import android.app.Application
import android.widget.FrameLayout
import com.selnotro.watermark.core.DrawWaterMark
import com.selnotro.watermark.core.WaterMarkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WaterMarkTest {

    @Test
    fun settingsChangeTheKeyAndBecomeTheDefaults() {
        val before = WaterMarkConfig.changeKey()
        // One entry has spaces around it and one is empty, so the built list must hold only the
        // two trimmed, non-empty entries.
        WaterMarkConfig.setDefaultContent(listOf("张伟", " 13800000001 ", ""))
        // Given a string that is not a colour, the drawn colour must still equal defaultTextColor.
        WaterMarkConfig.setDefaultTextColorHexString("not a colour")
        assertNotEquals(before, WaterMarkConfig.changeKey())

        val drawn = DrawWaterMark.newBuilder().build()
        assertEquals(listOf("张伟", "13800000001"), drawn.content)
        assertEquals(WaterMarkConfig.defaultTextColor, drawn.textColor)
        assertEquals(listOf("机密", "仅限内部"), DrawWaterMark.newBuilder().withContent("机密/仅限内部").build().content)
    }

    @Test
    fun aScreenGetsOneCoverHoweverOftenItIsAsked() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity))
        WaterMark.setWaterMark(activity)
        WaterMark.setWaterMark(activity)
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        // Counts the children of android.R.id.content by their tag, so a second cover added by the
        // second call would make the count 2.
        assertEquals(1, (0 until content.childCount).count { content.getChildAt(it).tag == "watermark" })
    }
}
