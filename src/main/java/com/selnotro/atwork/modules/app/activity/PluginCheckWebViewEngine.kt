package com.selnotro.atwork.modules.app.activity

import android.content.Context
import android.webkit.JavascriptInterface
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaBridge
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaPreferences
import org.apache.cordova.CordovaResourceApi
import org.apache.cordova.CordovaWebView
import org.apache.cordova.CordovaWebViewEngine
import org.apache.cordova.NativeToJsMessageQueue
import org.apache.cordova.PluginManager
import org.apache.cordova.engine.SystemWebViewEngine
import org.json.JSONObject

/**
 * The web engine of the app's pages: each plug-in call from the page (through the page's native
 * object or its prompt) is first put to [legal] with the plug-in's service and action; a refused
 * call gets an error answer and never reaches the plug-in.
 */
class PluginCheckWebViewEngine(
    context: Context,
    preferences: CordovaPreferences,
    private val legal: (service: String, action: String) -> Boolean
) : SystemWebViewEngine(context, preferences) {

    override fun init(
        parentWebView: CordovaWebView,
        cordova: CordovaInterface,
        client: CordovaWebViewEngine.Client,
        resourceApi: CordovaResourceApi,
        pluginManager: PluginManager,
        nativeToJsMessageQueue: NativeToJsMessageQueue
    ) {
        super.init(parentWebView, cordova, client, resourceApi, pluginManager, nativeToJsMessageQueue)
        val checkedBridge = CheckedBridge(pluginManager, nativeToJsMessageQueue, parentWebView)
        bridge = checkedBridge
        webView.addJavascriptInterface(ExposedJsApi(checkedBridge), "_cordovaNative")
    }

    private inner class CheckedBridge(
        pluginManager: PluginManager,
        private val queue: NativeToJsMessageQueue,
        private val parentWebView: CordovaWebView
    ) : CordovaBridge(pluginManager, queue) {

        override fun jsExec(bridgeSecret: Int, service: String?, action: String?, callbackId: String?, arguments: String?): String? {
            if (service != null && action != null && !legal(service, action)) {
                CallbackContext(callbackId, parentWebView).sendPluginResult(
                    org.apache.cordova.PluginResult(
                        org.apache.cordova.PluginResult.Status.ERROR,
                        JSONObject().put("status", -2).put("message", "无权调用 $service.$action")
                    )
                )
                return queue.popAndEncode(false)
            }
            return super.jsExec(bridgeSecret, service, action, callbackId, arguments)
        }
    }

    /** What the page's script calls as its native object (the bridge's three calls). */
    class ExposedJsApi(private val bridge: CordovaBridge) {

        @JavascriptInterface
        fun exec(bridgeSecret: Int, service: String?, action: String?, callbackId: String?, arguments: String?): String? =
            bridge.jsExec(bridgeSecret, service, action, callbackId, arguments)

        @JavascriptInterface
        fun setNativeToJsBridgeMode(bridgeSecret: Int, value: Int) {
            bridge.jsSetNativeToJsBridgeMode(bridgeSecret, value)
        }

        @JavascriptInterface
        fun retrieveJsMessages(bridgeSecret: Int, fromOnlineEvent: Boolean): String? =
            bridge.jsRetrieveJsMessages(bridgeSecret, fromOnlineEvent)
    }
}
