/*
 * Signs in to the stub server as the demo user, asks PersonalInfoRouter for lina's card from a
 * bare AppCompatActivity and checks that PersonalInfoActivity is started with her as the User
 * extra.
 */
package com.selnotro.atwork.modules.contact.route

import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.startStubServer
import stubserver.Store
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class PersonalInfoRouterTest {

    private lateinit var server: StubServer
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        AppsTestSupport.login(server, Store.DEMO_USERNAME)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun withoutACardWidgetTheAppsOwnCardOpensForTheUserAskedFor() {
        val lina = server.store().userByLoginName("lina")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Routing answers asynchronously, so the started intent is polled for below.
        PersonalInfoRouter.routePersonalInfo(host, targetUserId = lina.id, targetDomainId = server.store().domainId)
        var started: android.content.Intent? = null
        val end = System.currentTimeMillis() + 10000
        // Each pass idles the main looper and takes the next recorded intent; nextStartedActivity
        // removes what it returns, so the first intent found ends the loop. The wait gives up
        // after 10 s.
        while (started == null) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(host).nextStartedActivity
            Thread.sleep(20)
        }
        assertEquals(PersonalInfoActivity::class.java.name, started!!.component!!.className)
        // The card receives lina as a parcelable User under DATA_USER, checked by id.
        assertEquals(lina.id, started.getParcelableExtra<User>(PersonalInfoActivity.DATA_USER)!!.mUserId)
    }
}
