package com.selnotro.atwork.modules.route.manager

import android.content.Context
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs the route action registered for a uri's host (or its scheme when it has no host, as in
 * "sms:10086").
 */
object RouteActionConsumer {

    private val actions = ConcurrentHashMap<String, (RouteParams?) -> RouteAction>()

    @JvmStatic
    fun register(hostOrScheme: String, factory: (RouteParams?) -> RouteAction) {
        actions[hostOrScheme.lowercase()] = factory
    }

    /**
     * False when no action is registered for the uri, so the caller can handle it otherwise.
     */
    @JvmStatic
    fun route(context: Context, routeParams: RouteParams): Boolean {
        val uri = routeParams.uri ?: return false
        val key = (uri.host ?: uri.scheme)?.lowercase() ?: return false
        val factory = actions[key] ?: return false
        factory(routeParams).action(context)
        return true
    }
}
