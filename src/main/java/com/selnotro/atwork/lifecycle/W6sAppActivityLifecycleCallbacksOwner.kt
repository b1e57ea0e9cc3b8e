/*
 * Holds the shared list of app lifecycle callbacks and hooks them into the Application.
 * initW6sAppActivityLifecycleCallbacksOwner first adds the three built-in callbacks, then
 * registers every listed callback with the Application; callbacks added later stay only in the
 * list, where the dispatcher's enter and leave broadcasts still reach them. The
 * CopyOnWriteArrayList allows adding or removing while a broadcast iterates.
 */
package com.selnotro.atwork.lifecycle

import android.app.Application
import android.content.Context

import com.selnotro.atwork.infrastructure.lifecycle.W6sAppActivityLifecycleCallbacks
import com.selnotro.atwork.listener.W6sAppAtLeastActivityLifecycleDispatcher
import com.selnotro.atwork.listener.W6sAppCommonActivityLifecycleCallbacks

import java.util.concurrent.CopyOnWriteArrayList

val activityLifecycleCallbacks: CopyOnWriteArrayList<W6sAppActivityLifecycleCallbacks> = CopyOnWriteArrayList<W6sAppActivityLifecycleCallbacks>()


fun initW6sAppActivityLifecycleCallbacksOwner(context: Context) {
    registerActivityLifecycleCallbacks(W6sAppActivityLifecycleDispatcher)
    registerActivityLifecycleCallbacks(W6sAppAtLeastActivityLifecycleDispatcher)
    registerActivityLifecycleCallbacks(W6sAppCommonActivityLifecycleCallbacks())

    // If the context is not an Application, nothing is registered with Android.
    activityLifecycleCallbacks.forEach {
        (context as? Application)?.registerActivityLifecycleCallbacks(it)
    }
}

fun registerActivityLifecycleCallbacks(callback: W6sAppActivityLifecycleCallbacks, sticky: Boolean = false) {
    // Duplicates are not filtered, so a callback added twice is notified twice.
    activityLifecycleCallbacks += callback

    // Sticky replays the current state at once; before any activity has started, isAppForeground
    // is false and the callback gets onLeaveApp(null).
    if (sticky) {
        if (W6sAppActivityLifecycleDispatcher.isAppForeground) {
            callback.onEnterApp(W6sAppActivityLifecycleDispatcher.activityOnEnteringOrLeaving)
        } else {
            callback.onLeaveApp(W6sAppActivityLifecycleDispatcher.activityOnEnteringOrLeaving)
        }


        if (W6sAppAtLeastActivityLifecycleDispatcher.startCallbacks) {
            // The at-least-main replay happens only when an activity is known.
            W6sAppActivityLifecycleDispatcher.activityOnEnteringOrLeaving?.let {
                if (W6sAppActivityLifecycleDispatcher.isAppForeground) {
                    callback.onEnterAppAtLeastMain(it)
                } else {
                    callback.onLeaveAppAtLeastMain(it)
                }
            }
        }

    }
}

fun unregisterActivityLifecycleCallbacks(callback: W6sAppActivityLifecycleCallbacks) {
    // Removes one occurrence from the list only; an Application registration made by init stays in
    // place.
    activityLifecycleCallbacks -= callback
}
