/*
 * Sends in-process broadcasts through LocalBroadcastManager so that receivers in the same app can
 * show or remove a Bing floating window, or refresh a Bing's status. Each method builds an Intent
 * with a fixed action string and puts the Bing id under a fixed extra key. Receivers must register
 * for exactly the same action and key strings.
 */
package com.selnotro.atwork.modules.bing.util

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.w6s.model.bing.Bing

object BingBoradcastHelper {
    /**
     * 发送创建悬浮窗口广播
     */
    @JvmStatic
    fun sendCreateFloatingWindow(bing: Bing) {
        val intent = Intent("action_show_bing_float_view")
        intent.putExtra("data_bing_id", bing.bingId)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    /**
     * 移除悬浮窗口广播
     */
    @JvmStatic
    fun sendRemoveFloatingWindow(bing: Bing?) {
        val intent = Intent("action_kill_bing_float_view")
        // A null bing still sends the broadcast, but the id extra is then null, so receivers
        // cannot tell which window it means.
        intent.putExtra("data_bing_id", bing?.bingId)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    /**
     * 发送刷新Bing广播
     */
    @JvmStatic
    fun sendRefreshBingBroadcast(context: Context, bingId: String?, status: Int) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        val intent = Intent("ACTION_NEW_BING")
        intent.putExtra("INTENT_NEW_BING_ID_KEY", bingId)
        intent.putExtra("INTENT_BING_STATUS", status)
        localBroadcastManager.sendBroadcast(intent)
    }
}
