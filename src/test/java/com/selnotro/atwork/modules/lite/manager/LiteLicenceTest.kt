/*
 * Runs the bound server's licence check as a suspend call. It checks both the result and the
 * report the app sends to the server's "boss-logs" area.
 */
package com.selnotro.atwork.modules.lite.manager

import com.selnotro.atwork.modules.lite.model.CheckLicenseLegalityResult
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.runSuspend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** The licence check of the bound server: the stand-in refuses every licence, so the check fails. */
@RunWith(RobolectricTestRunner::class)
class LiteLicenceTest {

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
    fun theLicenceCheckRefusesTheHostAndReportsIt() {
        // runSuspend waits until the suspend function returns, so the result can be checked
        // directly.
        val result = runSuspend { handleCheckLicenseLegal(context) }
        assertTrue(result is CheckLicenseLegalityResult.IllegalHost)

        // The report reaches the server after the result is returned, so the test polls the area
        // until it fills.
        idleUntil { server.store().area<String>("boss-logs").isNotEmpty() }
        // single() also fails if more than one report was sent, so this demands exactly one.
        assertTrue(server.store().area<String>("boss-logs").values.single().contains("illegal_host"))
    }

}
