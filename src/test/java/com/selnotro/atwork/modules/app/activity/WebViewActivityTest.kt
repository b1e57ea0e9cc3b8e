/*
 * Runs WebViewActivity under Robolectric with an intent built from a WebViewControlAction, then
 * checks what the screen shows. One test checks the title text and the URL handed to the Cordova
 * web view. The other checks that an action with no URL loads nothing and hides the title bar when
 * hiding is asked for.
 */
package com.selnotro.atwork.modules.app.activity

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /**
     * Builds the intent with WebViewActivity.getIntent, and setup() moves the activity through
     * create, start and resume, so its views and web view exist before any assertion reads them.
     */
    private fun open(action: WebViewControlAction): WebViewActivity {
        val context = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(WebViewActivity::class.java, WebViewActivity.getIntent(context, action)).setup().get()
    }

    @Test
    fun loadsTheActionUrlUnderItsTitle() {
        val activity = open(WebViewControlAction.newAction().setUrl("https://apps.example.com/notes/index.html").setTitle("笔记"))

        assertEquals("笔记", activity.findViewById<TextView>(R.id.tv_webview_title).text.toString())
        // cordovaWebView is nullable, and the test fails here if the activity created none. Its
        // view is cast to android's WebView so the Robolectric shadow can report the last URL it
        // was asked to load.
        val webView = activity.cordovaWebView!!.view as WebView
        assertEquals("https://apps.example.com/notes/index.html", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun withoutUrlLoadsNothingAndHidesTitleWhenAsked() {
        val activity = open(WebViewControlAction.newAction().setHideTitle(true))

        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_webview_title_bar).visibility)
        // A null lastLoadedUrl means loadUrl was never called on this WebView.
        assertNull(shadowOf(activity.cordovaWebView!!.view as WebView).lastLoadedUrl)
    }
}
