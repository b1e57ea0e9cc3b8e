/*
 * Wraps a click callback so that clicks arriving within a time window after the last accepted
 * click are dropped.
 */
package com.selnotro.atwork.infrastructure.utils

import android.os.SystemClock
import android.view.View

/** Click listeners that ignore a second click coming too soon after the first. */
object ClickGuard {

    private const val DEFAULT_WATCH_PERIOD_MILLIS = 800L

    @JvmStatic
    @JvmOverloads
    fun wrap(watchPeriodMillis: Long = DEFAULT_WATCH_PERIOD_MILLIS, onClick: (View?) -> Unit): View.OnClickListener =
        object : View.OnClickListener {
            // Zero means no click has been accepted yet, so the first click always passes.
            private var lastClickTime = 0L

            override fun onClick(view: View?) {
                val now = SystemClock.elapsedRealtime()
                // With an 800 ms window, take clicks at 1000, 1500 and 1800 ms. The click at 1500
                // is dropped, and because the time isn't updated, the click at 1800 passes.
                if (lastClickTime != 0L && now - lastClickTime < watchPeriodMillis) {
                    return
                }
                lastClickTime = now
                onClick(view)
            }
        }
}
