package com.selnotro.atwork.manager.share

import android.app.Activity

/**
 * Sharing to the WeChat app registered under [appId]; each kind of share names the WeChat scene
 * it goes to (0: a chat, 1: the timeline).
 */
abstract class WXShare(protected val activity: Activity, protected val appId: String?) {

    abstract fun getScene(): Int
}
