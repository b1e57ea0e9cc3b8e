/*
 * Turns the app's enter and leave events into "at least main" events for every other callback in
 * W6sAppActivityLifecycleCallbacksOwner, but only after MainLifecycleDispatcher has reported
 * ON_CREATE once. When the object is first accessed, it registers an observer that sets the gate
 * flag and immediately sends an enter event for the activity being created. After that, the
 * onEnterApp and onLeaveApp calls it receives fan out to the shared callback list. Before
 * ON_CREATE arrives, both are dropped without being queued.
 */
package com.selnotro.atwork.listener

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.selnotro.atwork.infrastructure.lifecycle.W6sAppActivityLifecycleCallbacks
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.lifecycle.W6sAppActivityLifecycleCallbacksOwner
import com.selnotro.atwork.modules.main.MainLifecycleDispatcher

/**
 * app处于至少 main 状态的独立的生命周期监听器
 */
object W6sAppAtLeastActivityLifecycleDispatcher : W6sAppActivityLifecycleCallbacks {

    /**
     * 是否有资格执行 callback
     */
    var startCallbacks = false
        /**
         * Only the observer in init writes this, and nothing resets it, so once it becomes true it
         * stays true.
         */
        private set

    /**
     * The observer is registered the first time this object is accessed, not when the app starts.
     */
    init {
        // 向 MainLifecycleDispatcher 注册监听
        MainLifecycleDispatcher.registerLifecycleEventObserver(LifecycleEventObserver { lifecycleOwner, event ->
            // 如果曾经渡过 main 态, 那么在未来都有资格调用 callback
            if (event == Lifecycle.Event.ON_CREATE) {
                startCallbacks = true

                LogUtil.i("[appLifecycle]", "[appLifecycle][main] receive Lifecycle.Event : ${event}")

                // 强行触发 onEnterAppAtLeastMain
                if (lifecycleOwner is Activity) {
                    // A lifecycle owner that is not an Activity still sets the flag, but no enter
                    // event is sent for it.
                    checkAndTriggerOnEnterAppAtLeastMain(lifecycleOwner)
                }
            }


        })
    }

    /**
     * Created and destroyed events are deliberately ignored; only enter and leave are relayed.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }

    override fun onActivityDestroyed(activity: Activity) { }

    override fun onEnterApp(activity: Activity?) {
        // A null activity is dropped silently, so no callback receives anything.
        if (activity == null) {
            return
        }

        checkAndTriggerOnEnterAppAtLeastMain(activity)
    }

    private fun checkAndTriggerOnEnterAppAtLeastMain(activity: Activity) {
        if (startCallbacks) {
            // Each pass walks the owner's shared list, logging and notifying once per entry.
            for (callback in W6sAppActivityLifecycleCallbacksOwner.activityLifecycleCallbacks) {
                // Skipping itself means only the other registered callbacks receive the "at least
                // main" event.
                if (callback is W6sAppAtLeastActivityLifecycleDispatcher) {
                    continue
                }
                LogUtil.i("[appLifecycle]", "[appLifecycle][main] onEnterAppAtLeastMain activity: ${activity}")
                callback.onEnterAppAtLeastMain(activity)
            }
        }
    }

    override fun onLeaveApp(activity: Activity?) {
        if (activity == null) {
            return
        }
        checkAndTriggerOnLeaveAppAtLeastMain(activity)
    }

    /**
     * Mirrors the enter path; leave events that arrive before the first ON_CREATE are discarded,
     * not replayed.
     */
    private fun checkAndTriggerOnLeaveAppAtLeastMain(activity: Activity) {
        if (startCallbacks) {
            for (callback in W6sAppActivityLifecycleCallbacksOwner.activityLifecycleCallbacks) {
                if (callback is W6sAppAtLeastActivityLifecycleDispatcher) {
                    continue
                }

                LogUtil.i("[appLifecycle]", "[appLifecycle][main] onLeaveAppAtLeastMain activity: ${activity}")
                callback.onLeaveAppAtLeastMain(activity)
            }
        }
    }

}
