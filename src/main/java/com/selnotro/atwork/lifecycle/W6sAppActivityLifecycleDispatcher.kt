/*
 * Works out when the whole app enters or leaves the foreground by counting started activities that
 * have not yet stopped. The first start and the last stop flip isAppForeground, record the
 * activity that caused the change, and broadcast onEnterApp or onLeaveApp to every other callback
 * in the shared list. The owner file reads both public properties to replay state to callbacks
 * registered as sticky. Android delivers these lifecycle calls on the main thread, so refCount
 * changes from one thread only.
 */
package com.selnotro.atwork.lifecycle

import android.app.Activity
import android.os.Bundle

import com.selnotro.atwork.infrastructure.lifecycle.W6sAppActivityLifecycleCallbacks
import com.selnotro.atwork.infrastructure.utils.LogUtil

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object W6sAppActivityLifecycleDispatcher : W6sAppActivityLifecycleCallbacks {

    private const val TAG = "[appLifecycle]"

    private val tryHideService: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    /**
     * Started minus stopped activities; e.g. A starts (1, enter), B starts (2), A stops (1), B
     * stops (0, leave).
     */
    private var refCount = 0

    var isAppForeground = false
        private set

    /**
     * The activity that caused the last transition; sticky registration replays with it.
     */
    var activityOnEnteringOrLeaving: Activity? = null
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogUtil.i(TAG, "[appLifecycle] onActivityCreated activity: $activity")
    }

    override fun onActivityStarted(activity: Activity) {
        LogUtil.i(TAG, "[appLifecycle] onActivityStarted activity: $activity")
        refCount++
        // the first started activity brings the app to the foreground
        if (refCount == 1 ) {
            triggerOnEnterApp(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        LogUtil.i(TAG, "[appLifecycle] onActivityResumed activity: $activity")

    }

    override fun onActivityPaused(activity: Activity) {
        LogUtil.i(TAG, "[appLifecycle] onActivityPaused activity: $activity")

    }

    override fun onActivityStopped(activity: Activity) {
        LogUtil.i(TAG, "[appLifecycle] onActivityStopped activity: $activity")

        --refCount
        // the last stopped activity sends the app to the background
        if (refCount ==  0) {
            triggerOnLeaveApp(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtil.i(TAG, "[appLifecycle] onActivityDestroyed activity: $activity")

        // Cleared only for that same activity, so a destroyed activity is not kept while another
        // live one is unaffected.
        if (activity == activityOnEnteringOrLeaving) {
            activityOnEnteringOrLeaving = null
        }
    }


    private fun triggerOnEnterApp(activity: Activity) {
        LogUtil.i(TAG, "[appLifecycle] trigger onEnterApp ")

        // State is set before the loop so callbacks that read isAppForeground or
        // activityOnEnteringOrLeaving see the new values.
        isAppForeground = true
        activityOnEnteringOrLeaving = activity

        activityLifecycleCallbacks.forEach {
            // The dispatcher is itself in the list, added at init, so it is excluded from its own
            // broadcast.
            if (it !is W6sAppActivityLifecycleDispatcher) {
                it.onEnterApp(activity)
            }
        }

    }

    private fun triggerOnLeaveApp(activity: Activity) {
        LogUtil.i(TAG, "[appLifecycle] trigger onLeaveApp ")

        // Updated before notifying, for the same reason as on entering.
        isAppForeground = false
        activityOnEnteringOrLeaving = activity

        activityLifecycleCallbacks.forEach {
            if (it !is W6sAppActivityLifecycleDispatcher) {
                it.onLeaveApp(activity)
            }
        }
    }

}
