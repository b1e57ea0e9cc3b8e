/*
 * Handles a route to the main screen. With no tabSelect query parameter it starts MainActivity;
 * otherwise it sends the tab value as a local broadcast named action_select_tab, under the extra
 * data_tab.
 */
package com.selnotro.atwork.modules.web.route

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

class MainViewRouteAction(routeParams: RouteParams?): RouteAction(routeParams) {

    override fun action(context: Context) {
        val tab = routeParams?.uri?.getQueryParameter("tabSelect")

        // Null and empty both take this path, so the broadcast below only ever carries a non-empty
        // tab.
        if (tab.isNullOrEmpty()) {
            context.startActivity(MainActivity.getMainActivityIntent(context, false))
            return
        }

        if (!StringUtils.isEmpty(tab)) {
            val intent = Intent("action_select_tab")
            intent.putExtra("data_tab", tab)
            // The broadcast stays inside this app and starts nothing, so the tab request is lost
            // if no receiver is registered.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
