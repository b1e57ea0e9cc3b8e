/*
 * Opens WebViewActivity under Robolectric with an intent built from a WebViewControlAction, then
 * reads the WebView's client through its Robolectric shadow. The first test calls the client's
 * callbacks directly and finds their messages in ShadowLog under the "[webview]" tag. The second
 * test checks that looking up or removing an authentication token that was never stored gives
 * null.
 */
package org.apache.cordova.engine.log

import android.webkit.WebView
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The app's web page screen logs what its page does through the logging web view client. */
@RunWith(RobolectricTestRunner::class)
class LogSystemWebViewClientTest {

    @Test
    fun theWebScreenLogsTheResourcesItsPageLoads() {
        val context = RuntimeEnvironment.getApplication()
        val action = WebViewControlAction.newAction().setUrl("https://apps.example.com/notes/index.html")
        // setup() takes the activity through create, start and resume, so the Cordova web view and
        // its client exist before they are read.
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, WebViewActivity.getIntent(context, action)).setup().get()
        // The cast throws if the Cordova view is not a system WebView.
        val webView = activity.cordovaWebView!!.view as WebView
        val client = shadowOf(webView).webViewClient
        assertTrue(client is LogSystemWebViewClient)

        // Both callbacks are called by hand, with no page load; the String overload of
        // shouldOverrideUrlLoading is the one used.
        client.onLoadResource(webView, "https://apps.example.com/notes/app.js")
        client.shouldOverrideUrlLoading(webView, "https://apps.example.com/notes/list.html")

        // ShadowLog keeps Log calls in memory; only the messages are compared, and each message
        // repeats the tag at its start.
        val logged = ShadowLog.getLogsForTag("[webview]").map { it.msg }
        assertTrue(logged.contains("[webview] watch callback onLoadResource view: systemWebview url: https://apps.example.com/notes/app.js"))
        assertTrue(logged.contains("[webview] watch callback shouldOverrideUrlLoading view: systemWebview url: https://apps.example.com/notes/list.html"))
    }

    @Test
    fun aHostWithNoStoredTokenGetsNone() {
        val context = RuntimeEnvironment.getApplication()
        val action = WebViewControlAction.newAction().setUrl("https://apps.example.com/notes/index.html")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, WebViewActivity.getIntent(context, action)).setup().get()
        // Here the client is cast directly, so any other client type fails with a
        // ClassCastException instead of an assertion.
        val client = shadowOf(activity.cordovaWebView!!.view as WebView).webViewClient as LogSystemWebViewClient

        // No token was stored for host "apps.example.com" and realm "notes", so the lookup gives
        // null.
        assertNull(client.getAuthenticationToken("apps.example.com", "notes"))
        // removing it gives none too, not a failure
        assertNull(client.removeAuthenticationToken("apps.example.com", "notes"))
    }
}
