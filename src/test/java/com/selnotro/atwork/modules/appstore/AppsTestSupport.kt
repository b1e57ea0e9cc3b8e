package com.selnotro.atwork.modules.appstore

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import java.time.Duration

/** The backend stand-in for the app tests, and the logged-in user of the app. */
object AppsTestSupport {

    val context: Context get() = RuntimeEnvironment.getApplication()

    fun startServer(): StubServer = com.selnotro.atwork.startStubServer()

    /** Logs [loginName] in (user, token, current organisation "org_hq"). */
    fun login(server: StubServer, loginName: String): Store.User = com.selnotro.atwork.signInAs(server, loginName)

    /** Lets the main looper run while background work goes on, until [done] holds (5 s at most). */
    fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        val looper = shadowOf(Looper.getMainLooper())
        while (!done() && System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        looper.idle()
        return done()
    }

    /** The visible view under [root] showing [text]. */
    fun findText(root: View, text: String): TextView? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text?.toString() == text) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                findText(root.getChildAt(i), text)?.let { return it }
            }
        }
        return null
    }
}
