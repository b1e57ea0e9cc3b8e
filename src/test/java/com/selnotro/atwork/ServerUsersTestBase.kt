package com.selnotro.atwork

import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import stubserver.Store
import stubserver.StubServer

/**
 * Tests of the calls behind a screen start here: the stand-in's three users, the demo user logged
 * in through the app's login service, and a screen to call from.
 */
abstract class ServerUsersTestBase {

    protected lateinit var server: StubServer
    protected lateinit var me: Store.User
    protected lateinit var lina: Store.User
    protected lateinit var wang: Store.User
    protected lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        server = startStubServer()
        me = server.store().userByLoginName(Store.DEMO_USERNAME)
        lina = server.store().userByLoginName("lina")
        wang = server.store().userByLoginName("wangfang")
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        login(me)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The demo user through the app's login service; the others through the shared test login. */
    protected fun login(user: Store.User) {
        if (user.username == Store.DEMO_USERNAME) {
            loginDemoUser(activity)
        } else {
            signInAs(server, user.username)
        }
    }
}
