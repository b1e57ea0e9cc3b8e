/*
 * Before each test this starts a stub server, signs a user in against it and clears cached
 * metadata, then drives the contact plug-in's remark actions. A remark is first written through
 * UserRemarkService. That way fetchUserRemarks and searchUserRemarks are checked against data the
 * app itself stored. Each call waits until the callback has a result, because the answer arrives
 * after execute returns.
 */
package com.selnotro.atwork.cordova.plugin.contact

import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.modules.contact.service.UserRemarkService
import com.selnotro.atwork.modules.metadata.manager.W6sMetadataManager
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import kotlinx.coroutines.flow.first
import org.apache.cordova.PluginResult
import org.apache.cordova.RecordingCallbackContext
import org.apache.cordova.initIn
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** A web page reads and searches the remark names the login user gave colleagues. */
@RunWith(RobolectricTestRunner::class)
class ContactPluginTest {

    private lateinit var server: StubServer
    private lateinit var plugin: ContactPlugin_New

    @Before
    fun setUp() {
        server = SettingsAuthTestSupport.startServer()
        SettingsAuthTestSupport.loginAs(server)
        // Cleared after login so that metadata cached by an earlier test does not carry into this
        // one.
        W6sMetadataManager.clear()
        plugin = ContactPlugin_New().initIn(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun call(action: String, args: String): PluginResult {
        val callback = RecordingCallbackContext()
        assertTrue(plugin.execute(action, args, callback))
        // This waits for the first recorded result. single() then fails if none or more than one
        // came.
        idleUntil { callback.results.isNotEmpty() }
        return callback.results.single()
    }

    @Test
    fun remarksAreFetchedByUserAndFoundByTheirName() {
        val lina = server.store().userByLoginName("lina")
        // first() takes the flow's first emission and join() waits on it, so the remark is stored
        // before the plug-in is asked.
        SettingsAuthTestSupport.runSuspend { UserRemarkService.setUserRemarkFlow(context, lina.id, "小李").first().join() }

        val fetched = JSONObject(call("fetchUserRemarks", """[{"user_ids":["${lina.id}"]}]""").message)
        assertEquals(0, fetched.getInt("status"))
        val remark = fetched.getJSONArray("result").getJSONObject(0)
        assertEquals(lina.id, remark.getString("user_id"))
        assertEquals("小李", remark.getString("remark"))

        val found = JSONObject(call("searchUserRemarks", """[{"key":"小李"}]""").message).getJSONArray("result")
        assertEquals(lina.id, found.getJSONObject(0).getString("user_id"))
    }

    @Test
    fun callsWithoutTheirKeyArgumentsAreRefused() {
        // The arguments are valid JSON but lack user_ids. The refusal is an error result whose
        // message carries status -10.
        val noIds = call("fetchUserRemarks", """[{"all":false}]""")
        assertEquals(PluginResult.Status.ERROR.ordinal, noIds.status)
        assertEquals(-10, JSONObject(noIds.message).getInt("status"))

        assertEquals(PluginResult.Status.ERROR.ordinal, call("saveSystemContact", """[{"mobiles":["13800000000"]}]""").status)
        assertEquals(PluginResult.Status.ERROR.ordinal, call("refreshLocalPersonalInfo", """[{"user_id":"u1"}]""").status)
    }
}
