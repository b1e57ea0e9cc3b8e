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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class W6sVpnTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ModuleManager.getInstance().register("vpn-sxf")
        W6sVpn.init(context)
    }

    private fun useBuiltInVpn(vararg connections: VpnSettings) {
        BeeWorks.getInstance().vpn.enabled = true
        BeeWorks.getInstance().vpn.connections = connections.toList()
    }

    @Test
    fun aWishedConnectionUsesTheGlobalAccountAndIsKept() {
        useBuiltInVpn(VpnSettings(id = "v1", address = "vpn.example.org",
            vpnCredentials = VpnSettings.VpnCredentials("global", "ops", "s3cret")))
        val vpn = W6sVpn.getInstance()

        assertTrue(runBlocking { vpn.checkVpnConnectedAndResult(context, W6sVpnContext(intentConnect = true)) })

        assertTrue(vpn.isConnected())
        assertEquals(W6sVpnLifecycleEvent.CONNECTED, W6sVpnLifecycleOwner.currentEvent)
        assertEquals(VpnConnectElement("vpn.example.org", "ops", "s3cret"), VpnPersonalShareInfo.getVpnConnectedData(context))

        assertTrue(runBlocking { vpn.logout() })
        assertFalse(vpn.isConnected())
        assertEquals(null, VpnPersonalShareInfo.getVpnConnectedData(context))
    }

    @Test
    fun aConnectionWithAnUnknownCredentialTypeOrNoAccountFails() {
        useBuiltInVpn(VpnSettings(id = "v2", address = "vpn.example.org",
            vpnCredentials = VpnSettings.VpnCredentials("global", "", "")))
        assertFalse(runBlocking { W6sVpn.getInstance().checkVpnConnectedAndResult(context, W6sVpnContext(intentConnect = true)) })
        assertEquals(W6sVpnLifecycleEvent.CONNECTED_FAIL, W6sVpnLifecycleOwner.currentEvent)

        useBuiltInVpn(VpnSettings(id = "v3", address = "vpn.example.org",
            vpnCredentials = VpnSettings.VpnCredentials("nosuchtype", "ops", "s3cret")))
        assertEquals(null, W6sVpnConfig.getConnectElementOrNull(W6sVpnContext(intentConnect = true)))
    }
}
