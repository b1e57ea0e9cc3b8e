package com.selnotro.atwork.modules.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.support.AtworkBaseActivity
import android.graphics.Color
import com.selnotro.atwork.modules.app.WebViewBaseListener
import com.selnotro.atwork.modules.auth.DomainAuthManager
import com.selnotro.watermark.WaterMark
import com.selnotro.watermark.core.DrawWaterMark
import java.util.concurrent.FutureTask
import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaPages
import org.apache.cordova.CordovaPreferences
import org.apache.cordova.CordovaWebView
import org.apache.cordova.CordovaWebViewImpl
import org.apache.cordova.PluginEntry
import org.apache.cordova.currentOrigin
import org.apache.cordova.isDomainAuthOK
import org.apache.cordova.engine.SystemWebView
import org.apache.cordova.engine.SystemWebViewEngine
import org.apache.cordova.engine.log.LogSystemWebChromeClient
import org.apache.cordova.engine.log.LogSystemWebViewClient

/**
 * The app's web page screen: a Cordova web view that loads the action's url, under a title bar
 * showing the action's title.
 */
open class WebViewActivity : AtworkBaseActivity(), WebViewBaseListener {

    protected lateinit var mRlRoot: RelativeLayout

    protected lateinit var mTvTitle: TextView

    protected var mWebViewControlAction: WebViewControlAction? = null

    var cordovaWebView: CordovaWebView? = null
        protected set

    protected lateinit var mCordovaInterface: CordovaInterfaceImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        mRlRoot = findViewById(R.id.rl_root)
        mTvTitle = findViewById(R.id.tv_webview_title)

        mWebViewControlAction = intent.getParcelableExtra(DATA_WEBVIEW_CONTROL_ACTION)
        val action = mWebViewControlAction ?: WebViewControlAction.newAction()

        findViewById<View>(R.id.rl_webview_title_bar).visibility = if (action.hideTitle) View.GONE else View.VISIBLE
        mTvTitle.text = action.title ?: ""
        findViewById<View>(R.id.tv_webview_back).setOnClickListener { onBackPressed() }
        val closeView = findViewById<View>(R.id.tv_webview_close)
        closeView.visibility = if (action.needClose) View.VISIBLE else View.GONE
        closeView.setOnClickListener { finish() }

        mCordovaInterface = CordovaInterfaceImpl(this)
        savedInstanceState?.let { mCordovaInterface.restoreInstanceState(it) }

        val parser = ConfigXmlParser()
        parser.parse(this)
        val preferences: CordovaPreferences = parser.preferences
        preferences.setPreferencesBundle(intent.extras)
        val pluginEntries = ArrayList<PluginEntry>(parser.pluginEntries)
        PLUGINS.forEach { (service, className) ->
            if (pluginEntries.none { it.service == service }) {
                pluginEntries.add(PluginEntry(service, className, false))
            }
        }

        val engine = PluginCheckWebViewEngine(this, preferences) { service, action -> isPluginCallLegal(service, action) }
        val webView = CordovaWebViewImpl(engine)
        cordovaWebView = webView
        webView.init(mCordovaInterface, pluginEntries, preferences)
        mCordovaInterface.onCordovaInit(webView.pluginManager)
        CordovaPages.bind(webView.pluginManager, webView)

        if (engine is SystemWebViewEngine) {
            val systemWebView = engine.view as SystemWebView
            systemWebView.webViewClient = LogSystemWebViewClient(engine)
            systemWebView.webChromeClient = LogSystemWebChromeClient(engine)
        }

        findViewById<FrameLayout>(R.id.fl_webview_container).addView(
            webView.view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        val url = action.url
        if (!url.isNullOrEmpty()) {
            webView.loadUrlIntoView(url, true)
        }
    }

    /**
     * A page that passed the domain auth (Config's "config") may call any plug-in; before that,
     * only what DomainAuthManager lets an unchecked page call. The page's native object calls on
     * the JavaBridge thread, and the web view's url is read on the main thread only.
     */
    private fun isPluginCallLegal(service: String, action: String): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return FutureTask { isPluginCallLegal(service, action) }.also { runOnUiThread(it) }.get()
        }
        val pluginManager = cordovaWebView?.pluginManager ?: return false
        if (pluginManager.isDomainAuthOK(pluginManager.currentOrigin)) {
            return true
        }
        return DomainAuthManager.checkPluginLegal(cordovaWebView?.url, service, action)
    }

    override fun setWatermark(show: Boolean, content: String, orgId: String, textColor: String, fontSize: Int, verticalPadding: Int, alpha: Int, addValue: String) {
        mRlRoot.findViewWithTag<View>(WATERMARK_TAG)?.let { mRlRoot.removeView(it) }
        if (!show) {
            return
        }
        val color = runCatching { Color.parseColor(textColor) }.getOrDefault(Color.GRAY)
        val cover = View(this).apply { tag = WATERMARK_TAG }
        WaterMark.setWaterMark(
            cover,
            DrawWaterMark.newBuilder()
                .withContent(listOf(content, addValue).filter { it.isNotEmpty() })
                .withTextColor(color)
                .withAlpha(alpha)
                .withTextSize(fontSize)
                .withVerticalSpacing(verticalPadding)
                .build()
        )
        mRlRoot.addView(cover, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onBackPressed() {
        val webView = cordovaWebView
        if (webView != null && webView.canGoBack()) {
            webView.backHistory()
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        cordovaWebView?.handlePause(true)
    }

    override fun onResume() {
        super.onResume()
        cordovaWebView?.handleResume(true)
    }

    override fun onStop() {
        super.onStop()
        cordovaWebView?.handleStop()
    }

    override fun onDestroy() {
        cordovaWebView?.handleDestroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        cordovaWebView?.onNewIntent(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mCordovaInterface.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            mCordovaInterface.onRequestPermissionResult(requestCode, permissions.map { it }.toTypedArray(), grantResults)
        } catch (e: org.json.JSONException) {
            // the plugin that asked could not build its answer; nothing more to hand back
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mCordovaInterface.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    companion object {
        const val DATA_WEBVIEW_CONTROL_ACTION = "DATA_WEBVIEW_CONTROL_ACTION"

        private const val WATERMARK_TAG = "webview_watermark"

        /**
         * The app's own Cordova plug-ins, by the service name pages call them with.
         */
        private val PLUGINS = listOf(
            "Cedar" to "com.selnotro.atwork.cordova.plugin.CedarPlugin",
            "SharePreference" to "com.selnotro.atwork.cordova.plugin.SharePreferencePlugin",
            "ThirdParty" to "com.selnotro.atwork.cordova.plugin.ThirdPartyPlugin",
            "WorkPlus_Config" to "com.selnotro.atwork.cordova.plugin.config.ConfigCordovaPlugin",
            "WorkPlus_EventLog" to "com.selnotro.atwork.cordova.plugin.eventLog.EventLogPlugin",
            "IBeacon" to "com.selnotro.atwork.cordova.plugin.ibeacon.IBeaconPlugin",
            "WorkPlus_Network" to "com.selnotro.atwork.cordova.plugin.net.W6sNetworkPlugin",
            "Voice" to "com.selnotro.atwork.cordova.plugin.voice.VoiceCordovaPlugin",
            "Zebra" to "com.selnotro.atwork.cordova.plugin.zebra.ZebraCordovaPlugin",
            "Email" to "com.selnotro.atwork.cordova.plugin.email.EmailCordovaPlugin",
            "Contact" to "com.selnotro.atwork.cordova.plugin.contact.ContactPlugin_New",
            "ZoomMeeting" to "com.selnotro.atwork.cordova.plugin.zoom.ZoomMeetingCordovaPlugin",
            "Bizconf" to "com.selnotro.atwork.cordova.plugin.zoom.bizconf.BizconfCordovaPlugin"
        )

        @JvmStatic
        fun getIntent(context: Context, webViewControlAction: WebViewControlAction): Intent {
            return Intent().apply {
                setClass(context, WebViewActivity::class.java)
                putExtra(DATA_WEBVIEW_CONTROL_ACTION, webViewControlAction)
            }
        }
    }
}
