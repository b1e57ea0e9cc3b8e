package com.selnotro.atwork.manager

import android.content.Intent
import com.w6s.ctxApp

/** The floating tip telling the user that a new version is available. */
object WorkplusUpdateManager {

    /** Broadcast (inside the app) telling screens to show or hide the update tip again. */
    const val ACTION_REFRESH_UPDATE_TIP = "ACTION_REFRESH_UPDATE_TIP"

    /** Whether the update tip is shown. */
    @Volatile
    @JvmStatic
    var tipFloatStatus: Boolean = false
        private set

    /** Shows ([show] true) or hides the update tip and tells the screens to redraw it. */
    @JvmStatic
    fun setTipFloatStatusAndRefresh(show: Boolean) {
        tipFloatStatus = show
        ctxApp.sendBroadcast(Intent(ACTION_REFRESH_UPDATE_TIP).setPackage(ctxApp.packageName).putExtra("show", show))
    }
}
