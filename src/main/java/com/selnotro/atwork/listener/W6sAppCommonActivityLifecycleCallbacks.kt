/*
 * Writes an info log line when the app comes to the foreground or goes to the background, with the
 * activity involved, which may be null. The creation and destruction of single activities are left
 * empty.
 */
package com.selnotro.atwork.listener

import android.app.Activity
import android.os.Bundle
import com.selnotro.atwork.infrastructure.lifecycle.W6sAppActivityLifecycleCallbacks
import com.selnotro.atwork.infrastructure.utils.LogUtil

/** Logs when the app comes to the front and goes to the background. */
class W6sAppCommonActivityLifecycleCallbacks : W6sAppActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onEnterApp(activity: Activity?) {
        LogUtil.i(TAG, "[appLifecycle] enter app, activity: $activity")
    }

    override fun onLeaveApp(activity: Activity?) {
        LogUtil.i(TAG, "[appLifecycle] leave app, activity: $activity")
    }

    companion object {
        /**
         * The tag is also repeated as a prefix inside each message, so every line carries it
         * twice.
         */
        private const val TAG = "[appLifecycle]"
    }
}
