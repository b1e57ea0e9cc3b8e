/*
 * Builds the half-screen and push/pull web activities from their route intents for the same
 * WebViewControlAction. Through the WebView shadow, it checks that each activity loaded the
 * action's URL. The push/pull test also calls finish and waits until the activity reports that it
 * is finishing.
 */
package com.selnotro.atwork.modules.app.activity

import android.webkit.WebView
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The half-screen and push/pull web containers open the page of their route intent. */
@RunWith(RobolectricTestRunner::class)
class WebContainersTest {

    /**
     * A getter, so each read builds a new action with the same URL and title.
     */
    private val action get() = WebViewControlAction.newAction().setUrl("https://apps.example.com/notes/index.html").setTitle("笔记")

    @Test
    fun halfScreenContainerLoadsTheRoutedPage() {
        val intent = HalfScreenWebViewActivity.getRouteIntent(AppsTestSupport.context, action)
        val activity = Robolectric.buildActivity(HalfScreenWebViewActivity::class.java, intent).setup().get()

        // The Cordova web view's view is cast to the platform WebView so its shadow can report the
        // last URL loaded.
        assertEquals("https://apps.example.com/notes/index.html", shadowOf(activity.cordovaWebView!!.view as WebView).lastLoadedUrl)
    }

    @Test
    fun pushOrPullContainerLoadsThePageAndClosesByItsAnimation() {
        val intent = PushOrPullWebViewActivity.getRouteIntent(AppsTestSupport.context, action)
        val controller = Robolectric.buildActivity(PushOrPullWebViewActivity::class.java, intent).setup()
        val activity = controller.get()
        assertEquals("https://apps.example.com/notes/index.html", shadowOf(activity.cordovaWebView!!.view as WebView).lastLoadedUrl)

        activity.finish()
        // Finishing may go through queued work first, so the test waits for isFinishing before
        // asserting it.
        AppsTestSupport.idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
