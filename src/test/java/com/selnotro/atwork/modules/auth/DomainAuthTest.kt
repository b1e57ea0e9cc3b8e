/*
 * Checks DomainAuthManager.doDomainAuth against one access key registered in the stub server's
 * "app-access-keys" area. The right key and secret pass both before and after a login. A wrong
 * secret or an unknown key makes the call throw.
 */
package com.selnotro.atwork.modules.auth

import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.runSuspend
import org.junit.After
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The check a web page's config call makes before it may use the app's plug-ins. */
@RunWith(RobolectricTestRunner::class)
class DomainAuthTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = SettingsAuthTestSupport.startServer()
        // Registers one key with its secret; any other key name is unknown to the server.
        server.store().area<String>("app-access-keys")["ak_notes"] = "notes-secret"
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aKnownAccessKeyIsAuthorisedBeforeAndAfterLogin() {
        // runSuspend runs the suspending check and returns its result. No user is logged in at
        // this point.
        assertTrue(runSuspend { DomainAuthManager.doDomainAuth(context, "ak_notes", "notes-secret") })

        SettingsAuthTestSupport.loginAs(server)
        assertTrue(runSuspend { DomainAuthManager.doDomainAuth(context, "ak_notes", "notes-secret") })
    }

    @Test
    fun aWrongSecretOrUnknownKeyIsRefused() {
        // A refusal comes as an exception rather than a false result; any Exception subtype
        // satisfies these assertions.
        assertThrows(Exception::class.java) { runSuspend { DomainAuthManager.doDomainAuth(context, "ak_notes", "guessed") } }
        assertThrows(Exception::class.java) { runSuspend { DomainAuthManager.doDomainAuth(context, "ak_other", "notes-secret") } }
    }
}
