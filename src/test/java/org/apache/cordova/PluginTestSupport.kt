package org.apache.cordova

import androidx.appcompat.app.AppCompatActivity

/** A callback context that keeps what the plug-in answered (no web page behind it). */
class RecordingCallbackContext : CallbackContext("test-callback", null) {
    val results = ArrayList<PluginResult>()

    override fun sendPluginResult(pluginResult: PluginResult) {
        results.add(pluginResult)
    }
}

/** Initialises [plugin] as the page's plug-in manager would, inside [activity]. */
fun <T : CordovaPlugin> T.initIn(activity: AppCompatActivity, serviceName: String = javaClass.simpleName): T {
    privateInitialize(serviceName, CordovaInterfaceImpl(activity), null, CordovaPreferences())
    return this
}
