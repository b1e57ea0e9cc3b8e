package com.w6s

import android.app.Application

/** The running application, set by the app's Application class as soon as it is attached. */
object AppHolder {
    @Volatile
    @JvmStatic
    var application: Application? = null

    /**
     * The running application: the one set here, else the one the platform knows (for hosts that
     * start another Application class).
     */
    @JvmStatic
    fun requireApplication(): Application = application ?: platformApplication()
        ?: throw IllegalStateException("application not attached yet")

    private fun platformApplication(): Application? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Application
    } catch (e: Exception) {
        null
    }
}
