/*
 * Runs W6sVpn under Robolectric against a single built-in VPN connection written into the BeeWorks
 * settings. The test first stores an open connection and checks that W6sVpn.init clears it. It
 * then connects with the configured account and checks the connected state, the lifecycle event
 * and the stored connection data, and logs out. Last, it checks that an empty account fails and
 * that an unknown credential type gives no connect element.
 */
package com.velbevan.workplus.vpn

import android.app.Application
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.setting.remote.vpn.VpnSettings
import com.velbevan.workplus.vpn.api.VpnConnectElement
import com.velbevan.workplus.vpn.data.local.VpnPersonalShareInfo
import com.velbevan.workplus.vpn.lifecycle.W6sVpnLifecycleEvent
import com.velbevan.workplus.vpn.lifecycle.W6sVpnLifecycleOwner
import com.velbevan.workplus.vpn.model.W6sVpnContext
import com.xiaojinzi.component.impl.application.ModuleManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class W6sVpnTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * Overwrites the shared BeeWorks VPN settings with one enabled connection, "v1"; later calls
     * in the test replace it with an empty account or an unknown type.
     */
    private fun useBuiltInVpn(username: String, password: String, type: String = "global") {
        BeeWorks.getInstance().vpn.enabled = true
        BeeWorks.getInstance().vpn.connections = listOf(VpnSettings(id = "v1", address = "vpn.example.org",
            vpnCredentials = VpnSettings.VpnCredentials(type, username, password)))
    }

    @Test
    fun aWishedConnectionUsesTheConfiguredAccountAndAnIncompleteOneFails() {
        useBuiltInVpn("ops", "s3cret")
        ModuleManager.getInstance().register("vpn-sxf")
        // a VPN left open: the start closes it (no connect before login is asked)
        VpnPersonalShareInfo.setVpnConnectedData(context, VpnConnectElement("vpn.example.org", "old", "old"))
        W6sVpn.init(context)
        // The stored connection is cleared during init, so the test polls every 10 ms for up to 5
        // seconds before asserting, rather than asserting at once.
        val end = System.currentTimeMillis() + 5000
        while (VpnPersonalShareInfo.getVpnConnectedData(context) != null && System.currentTimeMillis() < end) Thread.sleep(10)
        assertNull(VpnPersonalShareInfo.getVpnConnectedData(context))
        val vpn = W6sVpn.getInstance()

        // runBlocking waits for the suspend call; intentConnect = true makes it a wished
        // connection, which returns true only when the connect succeeds.
        assertTrue(runBlocking { vpn.checkVpnConnectedAndResult(context, W6sVpnContext(intentConnect = true)) })
        assertTrue(vpn.isConnected())
        assertEquals(W6sVpnLifecycleEvent.CONNECTED, W6sVpnLifecycleOwner.currentEvent)
        // The stored data now carries the configured address and the account "ops"/"s3cret", in
        // place of the "old" account stored before init.
        assertEquals(VpnConnectElement("vpn.example.org", "ops", "s3cret"), VpnPersonalShareInfo.getVpnConnectedData(context))

        assertTrue(runBlocking { vpn.logout() })
        assertFalse(vpn.isConnected())
        assertNull(VpnPersonalShareInfo.getVpnConnectedData(context))

        // An empty username and password must make the connect return false and leave the
        // lifecycle owner at CONNECTED_FAIL.
        useBuiltInVpn("", "")
        assertFalse(runBlocking { vpn.checkVpnConnectedAndResult(context, W6sVpnContext(intentConnect = true)) })
        assertEquals(W6sVpnLifecycleEvent.CONNECTED_FAIL, W6sVpnLifecycleOwner.currentEvent)

        // With a credential type the config does not know, no connect element is built, so
        // getConnectElementOrNull gives null.
        useBuiltInVpn("ops", "s3cret", type = "nosuchtype")
        assertNull(W6sVpnConfig.getConnectElementOrNull(W6sVpnContext(intentConnect = true)))
    }
}
