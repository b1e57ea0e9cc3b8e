/*
 * Checks WorkbenchManager against the app-store test server, signed in as a fixed test user. load
 * turns the listener callback into a result string and polls with idleUntil until onLoaded or
 * onFail has set it. A successful load makes available the current organisation's workbench, its
 * legality check and the app bundles of a known card. Switching the current organisation to one
 * the server does not know makes the load fail.
 */
package com.selnotro.atwork.modules.workbench

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.AppsTestSupport.idleUntil
import com.selnotro.atwork.modules.workbench.manager.IWorkbenchManager
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The workbench of the current organisation, as the server has it, and its app card. */
@RunWith(RobolectricTestRunner::class)
class WorkbenchManagerTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        AppsTestSupport.login(server, "zhangwei")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun load(): String? {
        // Stays null until a callback runs, and idleUntil waits on exactly that, so a load that
        // never calls back stalls the test there.
        var outcome: String? = null
        WorkbenchManager.loadAppBundles(object : IWorkbenchManager.AppBundlesLoadListener {
            override fun onLoaded() { outcome = "loaded" }
            override fun onFail() { outcome = "fail" }
        })
        idleUntil { outcome != null }
        return outcome
    }

    @Test
    fun loadsTheWorkbenchAndTheAppsOfItsAppCard() {
        assertEquals("loaded", load())

        val workbench = WorkbenchManager.getCurrentOrgWorkbenchWithoutContent()!!
        assertEquals("工作台", workbench.name)
        assertTrue(WorkbenchManager.isCurrentOrgWorkbenchLegal())
        val apps = WorkbenchManager.findAppBundlesByCardId("card-apps-org_hq")!!
        assertTrue(apps.any { it.appId == "app-notes" })
    }

    @Test
    fun anUnknownOrganisationHasNoWorkbench() {
        // Changing the current organisation before loading is enough for the server to have no
        // workbench to return.
        PersonalShareInfo.getInstance().setCurrentOrg(AppsTestSupport.context, "org_unknown")
        assertEquals("fail", load())
    }
}
