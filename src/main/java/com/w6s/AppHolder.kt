package com.w6s

import android.app.Application

/** The running application, set by the app's Application class as soon as it is attached. */
object AppHolder {
    @Volatile
    @JvmStatic
    var application: Application? = null

    /**
     * The running application: the one the platform knows, else (while the app is being attached)
     * the one set here. The platform's comes first, so a host that starts the application anew in
     * the same process (a test host does, once a test) never gets the previous one.
     */
    @JvmStatic
    fun requireApplication(): Application = platformApplication() ?: application
        ?: throw IllegalStateException("application not attached yet")

    private fun platformApplication(): Application? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Application
    } catch (e: Exception) {
        null
    }
}
