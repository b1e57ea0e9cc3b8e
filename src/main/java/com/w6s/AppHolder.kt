package com.w6s

import android.app.Application
import java.lang.reflect.Method

/** The running application, set by the app's Application class as soon as it is attached. */
object AppHolder {
    @Volatile
    @JvmStatic
    var application: Application? = null

    private val currentApplication: Method? by lazy {
        try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The running application: the one the platform knows (a host may start another Application
     * class, and a test host starts a new one for each test), else the one set here (the platform
     * knows it only once it is attached).
     */
    @JvmStatic
    fun requireApplication(): Application = platformApplication() ?: application
        ?: throw IllegalStateException("application not attached yet")

    private fun platformApplication(): Application? = try {
        currentApplication?.invoke(null) as? Application
    } catch (e: Exception) {
        null
    }
}
