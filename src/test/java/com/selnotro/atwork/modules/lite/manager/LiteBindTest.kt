/*
 * Calls LiteManager directly, without the bind screens. fetchAndProduceBindConfig turns a typed
 * address into a LiteBindConfig and hands it to a callback. updateBindConfig stores that config
 * and sets AtworkConfig.API_URL. toApiUrl maps a typed address to the API URL form the app uses.
 */
package com.selnotro.atwork.modules.lite.manager

import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.lite.model.LiteBindConfig
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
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

/** The lite bind of a typed server address. */
@RunWith(RobolectricTestRunner::class)
class LiteBindTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = SettingsAuthTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aTypedServerAddressIsBoundToItsDomain() {
        // A bare platform Activity is enough as the host the fetch is given.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The typed address is the API URL with its trailing "/v1/" removed. removeSuffix returns
        // the string unchanged if it does not end that way.
        val serverAddress = server.apiUrl().removeSuffix("/v1/")
        // Reset so the later check proves that updateBindConfig set it.
        AtworkConfig.API_URL = ""
        var produced: LiteBindConfig? = null
        LiteManager.fetchAndProduceBindConfig(activity, serverAddress, null) { produced = it }
        // The config arrives on the callback asynchronously, so the test waits for it.
        idleUntil { produced != null }

        assertEquals(server.store().domainId, produced!!.domainId)
        assertEquals(server.store().domainName, produced!!.domainName)
        LiteManager.updateBindConfig(produced!!)
        assertEquals(server.apiUrl(), AtworkConfig.API_URL)
        // Exactly one bind config is stored, so one bind adds one entry.
        assertEquals(listOf(server.apiUrl()), LiteManager.getBindConfigs().map { it.apiUrl })
    }

    @Test
    fun anAddressWithAPathKeepsIt() {
        // With no path, "/v1/" is appended. With a path such as "/api", the path is kept and only
        // a trailing slash is added.
        assertEquals("https://chat.example.test:9911/v1/", LiteManager.toApiUrl("https://chat.example.test:9911"))
        assertEquals("https://chat.example.test/api/", LiteManager.toApiUrl("https://chat.example.test/api"))
    }
}
