/*
 * Reroutes a route's entryValue. The value is wrapped as a new route and handed back to
 * RouteActionConsumer. Only when the consumer reports it unhandled is the value opened as a plain
 * URL in WebViewActivity.
 */
package com.selnotro.atwork.modules.web.route

import android.content.Context

import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer
import com.selnotro.atwork.modules.route.model.RouteParams
import com.w6s.ctxApp

class TargetUrlRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun action(context: Context) {
        // Without an entry value nothing happens.
        val currentUri = routeParams?.entryValue ?: return

        val targetRouteParams = RouteParams.newRouteParams().uri(currentUri).build()
        if (!RouteActionConsumer.route(context, targetRouteParams)) {
            // The fallback page shows its title, has sharing off and has back-home enabled.
            val action = WebViewControlAction.newAction().setUrl(currentUri).setNeedShare(false).setHideTitle(false).setBackHome(true)
            context.startActivity(WebViewActivity.getIntent(ctxApp, action))
        }
    }
}
