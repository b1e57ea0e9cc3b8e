/*
 * Specializes WXShare so that getScene reports scene 1, the timeline scene, with the app id
 * defaulting to AtworkConfig.WX_APP_ID.
 */
package com.selnotro.atwork.manager.share

import android.app.Activity

import com.selnotro.atwork.infrastructure.support.AtworkConfig

class WXTimeLineShare @JvmOverloads constructor(activity: Activity, appId: String? = AtworkConfig.WX_APP_ID) : WXShare(activity, appId) {

    override fun getScene(): Int {
        // timeline scene
        return 1
    }
}
