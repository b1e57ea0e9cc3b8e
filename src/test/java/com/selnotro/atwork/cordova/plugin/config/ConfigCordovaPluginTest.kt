/*
 * Builds a real Cordova web view with two registered plug-in entries and asks the Config plug-in's
 * checkApi action whether a service and method exist. The plug-in is fetched from the web view's
 * plugin manager. It therefore answers from the same registry that holds the Contact entry, not
 * from a standalone instance.
 */
package com.selnotro.atwork.cordova.plugin.config

import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.cordova.plugin.contact.ContactPlugin_New
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaPreferences
import org.apache.cordova.CordovaWebViewImpl
import org.apache.cordova.PluginEntry
import org.apache.cordova.PluginResult
import org.apache.cordova.RecordingCallbackContext
import org.apache.cordova.engine.SystemWebViewEngine
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A page asks whether the app has a plug-in method before it calls it. */
@RunWith(RobolectricTestRunner::class)
class ConfigCordovaPluginTest {

    @Test
    fun checkApiKnowsThePluginsAndTheirMethods() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val webView = CordovaWebViewImpl(SystemWebViewEngine(activity, CordovaPreferences()))
        // Registering Contact next to Config makes Contact a known service. Calendar is left out,
        // so it serves as the unregistered case.
        webView.init(CordovaInterfaceImpl(activity), listOf(
            PluginEntry("Config", ConfigCordovaPlugin::class.java.name, false),
            PluginEntry("Contact", ContactPlugin_New::class.java.name, false)
        ), CordovaPreferences())
        val config = webView.pluginManager.getPlugin("Config")

        fun check(service: String, method: String): PluginResult {
            val callback = RecordingCallbackContext()
            assertTrue(config.execute("checkApi", """[{"service":"$service","method":"$method"}]""", callback))
            return callback.results.single()
        }

        assertEquals(PluginResult.Status.OK.ordinal, check("Contact", "fetchUserRemarks").status)
        // A known service with an unknown method answers status -1000, and an unregistered service
        // answers -999. Both come back in the message's own status field.
        assertEquals(-1000, JSONObject(check("Contact", "deleteAll").message).getInt("status"))
        assertEquals(-999, JSONObject(check("Calendar", "open").message).getInt("status"))
    }
}
