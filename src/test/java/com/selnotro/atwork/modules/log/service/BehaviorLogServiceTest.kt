/*
 * Exercises the BehaviorLogService singleton. Events are kept on the device in
 * BehaviorLogRepository, and entering the app starts a visit recording and sends recorded events
 * to the server. The server's "behavior-logs" and "install-logs" areas are read back to check
 * them. A flag in CommonShareInfo shows whether the installation report went through. The service
 * is a singleton, so the visit recording a test starts is stopped in tearDown.
 */
package com.selnotro.atwork.modules.log.service

import com.google.gson.JsonObject
import com.selnotro.atwork.infrastructure.model.log.behavior.Type
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.behavior.BehaviorLogRepository

/** The behaviour log: records kept on the device and uploaded when the user enters the app. */
@RunWith(RobolectricTestRunner::class)
class BehaviorLogServiceTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Tests that need a user call loginAs on this server themselves.
        server = startStubServer()
    }

    @After
    fun tearDown() {
        // The visit recording lives on the singleton and would otherwise carry over into the next
        // test.
        BehaviorLogService.getInstance().stopVisitWorkplusTime()
        server.stop()
    }

    @Test
    fun aClickIsUploadedWhenTheUserEntersTheApp() {
        val user = SettingsAuthTestSupport.loginAs(server)
        // The click is recorded first, and entering the app afterwards is what sends it.
        BehaviorLogService.getInstance().logClickEmail()
        BehaviorLogService.getInstance().logEnterWorkplus(null, true)

        val logs = server.store().area<JsonObject>("behavior-logs")
        // Upload is asynchronous, so the test waits for the area to fill; single() then demands
        // exactly one uploaded record.
        idleUntil { logs.isNotEmpty() }
        val log = logs.values.single()
        assertEquals("email", log.get("operation").asString)
        assertEquals("CLIENT_CLICK", log.get("type").asString)
        // The record carries the signed-in user's id.
        assertEquals(user.id, log.get("user_id").asString)
        // Entering the app also starts the visit recording under this key.
        assertTrue(BehaviorLogService.getInstance().isLogRecording("KEY_VISIT_WORKPLUS"))
    }

    @Test
    fun aSwitchToAnotherOrganizationRecordsAVisitThere() {
        SettingsAuthTestSupport.loginAs(server)
        BehaviorLogService.getInstance().logEnterWorkplus("org_hq", false)
        // Switching organisation records a visit for the new organisation code.
        BehaviorLogService.getInstance().logWorkplusSwitchOrg("org_sh")

        // Read from the device store over the whole range 0 to Long.MAX_VALUE, since the record
        // need not have been uploaded yet.
        idleUntil { BehaviorLogRepository.queryLogsBetween(0, Long.MAX_VALUE).any { it.mType == Type.CLIENT_VISIT && it.mClientOrgCode == "org_sh" } }
        assertTrue(BehaviorLogService.getInstance().isLogRecording("KEY_VISIT_WORKPLUS"))
    }

    @Test
    fun theInstallationIsReportedOnce() {
        // No one signs in here: the installation report is sent without a user.
        BehaviorLogService.getInstance().installLog(context)
        idleUntil { CommonShareInfo.isRequestSuccessfullyInstallLog(context) }
        // The install-logs area is keyed by device id, and exactly this device's id is present.
        assertEquals(setOf(AtworkConfig.DEVICE_ID), server.store().area<JsonObject>("install-logs").keys)
    }
}
