/*
 * Passes watermark responses to WebviewWaterMarkUtils and records what reaches the page through a
 * fake WebViewBaseListener. The fake keeps each setWatermark call's arguments in order. Tests can
 * then compare the exact argument lists.
 */
package com.selnotro.atwork.cordova.plugin.webview

import com.selnotro.atwork.modules.app.WebViewBaseListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The web page watermark as a page asks for it: shown on the page, kept when it is for all pages. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WebviewWaterMarkUtilsTest {

    /**
     * Each call is kept as one list in parameter order, so a test can compare every argument at
     * once, including the scaled alpha.
     */
    private class Page : WebViewBaseListener {
        val calls = ArrayList<List<Any>>()
        override fun setWatermark(show: Boolean, content: String, orgId: String, textColor: String, fontSize: Int, verticalPadding: Int, alpha: Int, addValue: String) {
            calls.add(listOf(show, content, orgId, textColor, fontSize, verticalPadding, alpha, addValue))
        }
    }

    @Test
    fun showsTheWatermarkWithItsAlphaScaledTo255() {
        val page = Page()
        WebviewWaterMarkUtils.setWebviewWaterMark(page, WaterMarkResponse("#999999", "org1", 14, 40, 0.5, "1001", "张伟", "all"))
        // An alpha of 0.5 scaled to 255 is 127.5 and arrives as 127, so the fraction is dropped.
        assertEquals(listOf(listOf<Any>(true, "张伟", "org1", "#999999", 14, 40, 127, "1001")), page.calls)
    }

    @Test
    fun removingShowsNothing() {
        val page = Page()
        WebviewWaterMarkUtils.removeWebviewWaterMark(page)
        assertEquals(false, page.calls.single()[0])
    }

    @Test
    fun onlyAWatermarkForAllPagesIsKept() {
        // A scope of "ALL" is kept. A page scope is not kept, and neither is a null response.
        assertTrue(WebviewWaterMarkUtils.shouldSaveWaterMarkData(WaterMarkResponse(scope = "ALL")))
        assertFalse(WebviewWaterMarkUtils.shouldSaveWaterMarkData(WaterMarkResponse(scope = "page")))
        assertFalse(WebviewWaterMarkUtils.shouldSaveWaterMarkData(null))
    }
}
