/*
 * Signs a user in on a stub server, then drives the network plug-in's request, authRequest and
 * assembleAuthUrl actions against that server's API. The plug-in is initialised directly through
 * privateInitialize with a real Cordova web view. In tearDown, onDestroy runs before the server
 * stops. Each call waits for a recorded result, since requests complete after execute returns.
 */
package com.selnotro.atwork.cordova.plugin.net

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport
import org.apache.cordova.PluginResult
import org.apache.cordova.RecordingCallbackContext
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaPreferences
import org.apache.cordova.CordovaWebViewImpl
import org.apache.cordova.engine.SystemWebViewEngine
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** A web page makes HTTP requests through the app, with or without the login user's authorisation. */
@RunWith(RobolectricTestRunner::class)
class W6sNetworkPluginTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var plugin: W6sNetworkPlugin

    @Before
    fun setUp() {
        server = SettingsAuthTestSupport.startServer()
        me = SettingsAuthTestSupport.loginAs(server)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // the page's web view, whose cookie store the plug-in reads
        val webView = CordovaWebViewImpl(SystemWebViewEngine(activity, CordovaPreferences()))
        // privateInitialize hands over the service name, the activity's Cordova interface, the web
        // view and the preferences in one call, without any plugin manager.
        plugin = W6sNetworkPlugin().apply { privateInitialize("W6sNetwork", CordovaInterfaceImpl(activity), webView, CordovaPreferences()) }
    }

    @After
    fun tearDown() {
        plugin.onDestroy()
        server.stop()
    }

    private fun call(action: String, args: String): PluginResult {
        val callback = RecordingCallbackContext()
        assertTrue(plugin.execute(action, args, callback))
        idleUntil { callback.results.isNotEmpty() }
        return callback.results.single()
    }

    @Test
    fun anAuthorisedRequestGetsTheUserAndAPlainOneIsRefusedByTheApi() {
        // The target is the signed-in user's own record, so the authorised answer can be checked
        // for that user's id.
        val url = server.apiUrl() + "users/" + me.id

        val authorised = call("authRequest", """[{"url":"$url","method":"GET"}]""")
        assertEquals(PluginResult.Status.OK.ordinal, authorised.status)
        val answer = JSONObject(authorised.message)
        // The HTTP status and the API's status are separate: status_code is 200 at HTTP level, and
        // the response body sits under data with its own status 0.
        assertEquals(200, answer.getInt("status_code"))
        assertEquals(0, answer.getJSONObject("data").getInt("status"))
        assertTrue(answer.getJSONObject("data").toString().contains(me.id))

        // without the token the API answers its own refusal in the body
        val plain = JSONObject(call("request", """[{"url":"$url"}]""").message)
        assertTrue(plain.getJSONObject("data").getInt("status") != 0)
        assertTrue(!plain.getJSONObject("data").toString().contains(me.name))
    }

    @Test
    fun urlsAreGivenBackWithTheAccessTokenAndAnEmptyAskIsRefused() {
        val result = JSONObject(call("assembleAuthUrl", """[{"urls":["https://files.example/a.png?size=2"]}]""").message)
        val url = Uri.parse(result.getJSONObject("result").getJSONArray("urls").getString(0))
        // The page's own size parameter is kept, and an access_token parameter is added next to
        // it.
        assertEquals("2", url.getQueryParameter("size"))
        assertTrue(!url.getQueryParameter("access_token").isNullOrEmpty())

        // A request without a url is refused, with status -10 in the message.
        val empty = call("request", """[{"method":"GET"}]""")
        assertEquals(-10, JSONObject(empty.message).getInt("status"))
    }
}
