package com.selnotro.atwork.modules.appstore.event

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.w6s.ctxApp

/**
 * Tells the app store's pages that an app's install (or application) state changed.
 */
object AppBroadcastHelper {

    @JvmStatic
    fun refreshAppInstallStatus(action: String, appId: String?, categoryId: String?) {
        val intent = Intent(action)
            .putExtra("INTENT_APP_ID", appId)
            .putExtra("INTENT_APP_CATEGORY_ID", categoryId)
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }
}
