/*
 * Opens WebViewActivity on a store app's page and drives it through the entry points the page and
 * the WebView itself use. These are the Cordova bridge for plug-in calls, the WebViewClient for
 * links, the WebChromeClient for file inputs, the watermark utility on the root layout, and
 * FileOpenRouter for local files. The bridge is read from the engine's private field by
 * reflection. Every jsExec call passes the secret returned by the gap_init prompt. Each test opens
 * its own activity.
 */
package com.selnotro.atwork.modules.app.activity

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.cordova.plugin.webview.WaterMarkResponse
import com.selnotro.atwork.cordova.plugin.webview.WebviewWaterMarkUtils
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.modules.file.FileOpenRouter
import com.selnotro.atwork.visibleTexts
import com.selnotro.watermark.core.DrawWaterMark
import com.w6s.base.BasicApplication
import org.apache.cordova.CordovaBridge
import org.apache.cordova.CordovaWebViewImpl
import org.apache.cordova.engine.SystemWebViewEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** A store app's page in the app's web screen: its bridge to the plug-ins, its links, its file chooser, its watermark, its files. */
@RunWith(RobolectricTestRunner::class)
class WebPageBridgeTest {

    /**
     * Also given to the bridge as the URL of the page that sends the prompt.
     */
    private val pageUrl = "https://apps.example.com/notes/index.html"

    private fun open(): WebViewActivity {
        val context = RuntimeEnvironment.getApplication()
        val action = WebViewControlAction.newAction().setUrl(pageUrl).setTitle("笔记")
        return Robolectric.buildActivity(WebViewActivity::class.java, WebViewActivity.getIntent(context, action)).setup().get()
    }

    /** The bridge the page's script talks to (cordova.js: gap_init, then exec). */
    private fun bridge(activity: WebViewActivity): CordovaBridge {
        val engine = (activity.cordovaWebView as CordovaWebViewImpl).engine as SystemWebViewEngine
        // getDeclaredField throws NoSuchFieldException if the engine has no field named "bridge",
        // so the test fails before any call is made.
        val field = SystemWebViewEngine::class.java.getDeclaredField("bridge").apply { isAccessible = true }
        return field.get(engine) as CordovaBridge
    }

    @Test
    fun thePageCallsThePluginsByTheirNamesAndAnUncheckedPageIsRefusedTheAuthCalls() {
        val bridge = bridge(open())
        // The gap_init prompt returns the bridge secret as text; it is parsed as an Int and passed
        // to every exec call below.
        val secret = bridge.promptOnJsPrompt(pageUrl, "", "gap_init:0")!!.toInt()

        // Config's checkApi knows the network plug-in's "request" (an action of its `when`).
        val checked = bridge.jsExec(secret, "WorkPlus_Config", "checkApi", "cb1", """[{"service":"WorkPlus_Network","method":"request"}]""")
        // A "status" of 0 in the response marks a known method; the whole response is used as the
        // failure message.
        assertTrue(checked, checked!!.contains("\"status\":0"))
        val missing = bridge.jsExec(secret, "WorkPlus_Config", "checkApi", "cb2", """[{"service":"WorkPlus_Network","method":"deleteAll"}]""")
        // A method the plug-in does not handle gives status -1000.
        assertTrue(missing, missing!!.contains("\"status\":-1000"))

        // A page that has not passed Config's "config" may not make authorised requests.
        val refused = bridge.jsExec(secret, "WorkPlus_Network", "authRequest", "cb3", """[{"url":"https://apps.example.com/api"}]""")
        // The refusal message names the service and the action, so the test matches on that text.
        assertTrue(refused, refused!!.contains("无权调用 WorkPlus_Network.authRequest"))
    }

    @Test
    fun thePageOwnLinksStayAndTelOpensTheDialer() {
        val activity = open()
        val webView = activity.cordovaWebView!!.view as WebView
        val client = shadowOf(webView).webViewClient

        // false lets the WebView load a link on the same site itself, and no activity is started
        // for it.
        assertEquals(false, client.shouldOverrideUrlLoading(webView, "https://apps.example.com/notes/list.html"))
        assertNull(shadowOf(activity).nextStartedActivity)
        // A tel: link is taken over (true) and starts an activity whose data is the same tel URI.
        assertEquals(true, client.shouldOverrideUrlLoading(webView, "tel:10086"))
        assertEquals(Uri.parse("tel:10086"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun aFileInputOpensTheAppsChooser() {
        val activity = open()
        val webView = activity.cordovaWebView!!.view as WebView
        // Minimal params for an image input in open mode without capture; only the accept type and
        // mode matter to the chooser.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("image/*")
        }

        // The callback does nothing, because the test checks only that the chooser fragment is
        // shown.
        val handled = shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, ValueCallback<Array<Uri>> { }, params)
        // Runs the main looper so the fragment transaction that shows the chooser takes effect.
        ShadowLooper.idleMainLooper()

        assertTrue(handled)
        val chooser = activity.supportFragmentManager.findFragmentByTag("handleShowFileChooser")
        assertNotNull(chooser)
        assertTrue(visibleTexts(chooser!!.requireView()).contains(activity.getString(R.string.webview_btn_select_pic_photo)))
    }

    @Test
    fun theWatermarkPluginCoversThePageAndTakesItAway() {
        val activity = open()
        val root = activity.findViewById<RelativeLayout>(R.id.rl_root)

        // An alpha of 0.5 becomes 127 on the drawable: 0.5 × 255 = 127.5, with the fraction
        // dropped.
        WebviewWaterMarkUtils.setWebviewWaterMark(activity, WaterMarkResponse(textColor = "#999999", fontSize = 14, verticalPadding = 40, alpha = 0.5, content = "张伟 0001"))
        // The watermark is a view tagged "webview_watermark" added under rl_root, with a
        // DrawWaterMark as its background.
        val cover = root.findViewWithTag<android.view.View>("webview_watermark")
        assertEquals(listOf("张伟 0001"), (cover.background as DrawWaterMark).content)
        assertEquals(127, (cover.background as DrawWaterMark).alphaValue)

        WebviewWaterMarkUtils.removeWebviewWaterMark(activity)
        // Removing the watermark takes the tagged view out of the root, so the lookup finds
        // nothing.
        assertNull(root.findViewWithTag<android.view.View>("webview_watermark"))
    }

    @Test
    fun aFileOpenedByItsPathShowsItsFileScreen() {
        // Cleared so that domain settings left by another test do not affect routing.
        BasicApplication.sDomainSettings = null
        val activity = open()
        // A real file in the cache directory, so the router finds it by its absolute path.
        val file = File(activity.cacheDir, "合同.zip").apply { writeText("合同") }

        // A .zip file is expected to open the general file screen, which is added as a fragment
        // tagged "CommonFile" once the looper runs.
        FileOpenRouter.routePreviewLocal(activity, OpenFileAction(file.absolutePath))
        ShadowLooper.idleMainLooper()

        val shown = activity.supportFragmentManager.findFragmentByTag("CommonFile")
        assertNotNull(shown)
        assertTrue(visibleTexts(shown!!.requireView()).contains("合同.zip"))
    }
}
