package com.selnotro.atwork.modules.setting

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import java.time.Duration
import kotlinx.coroutines.launch
import com.selnotro.atwork.idleUntil

/** Shared steps of the settings and auth tests: the backend stand-in and a logged-in user. */
object SettingsAuthTestSupport {

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Starts the stand-in and points the app at it. */
    fun startServer(): StubServer {
        val server = StubServer.start()
        AtworkConfig.API_URL = server.apiUrl()
        AtworkConfig.DOMAIN_ID = server.store().domainId
        return server
    }

    /** Logs [username] in the way a login leaves it: the user and a live token kept here. */
    fun loginAs(server: StubServer, username: String = Store.DEMO_USERNAME): Store.User = com.selnotro.atwork.signInAs(server, username)

    /**
     * Runs a suspending call off the main thread (it may hop to the main thread, which keeps
     * running here) and gives its result.
     */
    fun <T> runSuspend(block: suspend () -> T): T {
        var outcome: Result<T>? = null
        kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            outcome = runCatching { block() }
        }
        idleUntil { outcome != null }
        return outcome!!.getOrThrow()
    }

}
