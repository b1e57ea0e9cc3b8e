package com.selnotro.atwork.infrastructure.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity callbacks plus the app as a whole coming to the front (onEnterApp) or going to the
 * background (onLeaveApp); the "AtLeastMain" pair fires only once the main screen was reached.
 * Every callback does nothing unless overridden.
 */
interface W6sAppActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    fun onEnterApp(activity: Activity?) {}

    fun onLeaveApp(activity: Activity?) {}

    fun onEnterAppAtLeastMain(activity: Activity) {}

    fun onLeaveAppAtLeastMain(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
