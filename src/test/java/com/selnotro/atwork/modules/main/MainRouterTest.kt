/*
 * Checks where back2Main sends the user from a plain Robolectric host activity. setUp starts a
 * StubServer, logs the demo user in and saves a null federation list, so each test begins with no
 * federation kept, and tearDown stops the server. The test saves one federation and then calls
 * back2Main twice on the same host. It reads each started intent from the host's shadow in the
 * order the calls made them, and it builds the federation screen from the first intent to check
 * what that screen shows.
 */
package com.selnotro.atwork.modules.main

import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.infrastructure.model.federation.data.FederationData
import com.selnotro.atwork.infrastructure.shared.FederationPersonalShareInfo
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.federation.activity.FederationMainActivity
import com.selnotro.atwork.modules.federation.manager.FederationManager
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** back2Main: into a federation kept for the user when its serial number is given, else the main screen. */
@RunWith(RobolectricTestRunner::class)
class MainRouterTest {

    /**
     * Application context from Robolectric, used both to save the federations and to ask whether
     * they are ready.
     */
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startStubServer()
        loginDemoUser(context)
        // Clearing the kept federations before each test is what lets the first assertFalse hold,
        // whatever an earlier test saved.
        FederationPersonalShareInfo.saveFederations(context, null)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aKnownFederationOpensItsMainScreenAndAnUnknownOneTheAppsOwn() {
        // Readiness turns from false to true only through the save below, which ties
        // isFederationReady to the kept list.
        assertFalse(FederationManager.isFederationReady(context))
        FederationPersonalShareInfo.saveFederations(context, listOf(FederationData("fed-1", "联盟甲", "https://fed.example.org/")))
        assertTrue(FederationManager.isFederationReady(context))

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        back2Main(host, federationSerialNo = "fed-1")
        // nextStartedActivity takes the intent off the shadow's queue, so the later read returns
        // only the intent that the second back2Main call started.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FederationMainActivity::class.java.name, intent.component!!.className)
        // Building FederationMainActivity from the started intent lets the check see what the
        // intent carries into the screen, here the text given to FederationData.
        val screen = Robolectric.buildActivity(FederationMainActivity::class.java, intent).setup().get()
        assertTrue(visibleTexts(screen.window.decorView).contains("联盟甲"))

        // A serial number that is not in the kept list falls back to the app's own MainActivity.
        back2Main(host, federationSerialNo = "fed-unknown")
        assertEquals(MainActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
