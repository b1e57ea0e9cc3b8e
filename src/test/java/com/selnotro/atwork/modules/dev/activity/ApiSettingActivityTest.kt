/*
 * Checks ApiSettingActivity, which writes the typed address and domain id into the static
 * AtworkConfig fields; its views are found by tags that the activity exposes as constants. A valid
 * save trims the address, ends it with a slash, stores the domain id and finishes. An address
 * without a scheme shows a toast and leaves API_URL unchanged. Because the fields are static, a
 * value saved in one test is still there in the next.
 */
package com.selnotro.atwork.modules.dev.activity

import android.widget.Button
import android.widget.EditText
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The API setting screen the login screen's protocol line opens. */
@RunWith(RobolectricTestRunner::class)
class ApiSettingActivityTest {

    @Test
    fun aTypedAddressBecomesTheApiSetting() {
        val activity = Robolectric.buildActivity(ApiSettingActivity::class.java).setup().get()
        val root = activity.window.decorView
        root.findViewWithTag<EditText>(ApiSettingActivity.TAG_API_URL).setText(" http://api.example.test:9911/v1 ")
        root.findViewWithTag<EditText>(ApiSettingActivity.TAG_DOMAIN_ID).setText("corp")
        root.findViewWithTag<Button>(ApiSettingActivity.TAG_SAVE).performClick()

        assertEquals("http://api.example.test:9911/v1/", AtworkConfig.API_URL)
        assertEquals("corp", AtworkConfig.DOMAIN_ID)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anAddressWithoutSchemeIsRefused() {
        // A known starting value is set so that the check after the refusal can prove API_URL was
        // not touched.
        AtworkConfig.API_URL = "http://old/"
        val activity = Robolectric.buildActivity(ApiSettingActivity::class.java).setup().get()
        val root = activity.window.decorView
        root.findViewWithTag<EditText>(ApiSettingActivity.TAG_API_URL).setText("example.com/v1/")
        root.findViewWithTag<Button>(ApiSettingActivity.TAG_SAVE).performClick()

        assertEquals("请输入正确的地址", ShadowToast.getTextOfLatestToast())
        assertEquals("http://old/", AtworkConfig.API_URL)
        assertFalse(activity.isFinishing)
    }
}
