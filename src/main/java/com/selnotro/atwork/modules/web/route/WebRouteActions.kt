package com.selnotro.atwork.modules.web.route

import com.selnotro.atwork.modules.route.manager.RouteActionConsumer

/**
 * The app's own web routes, e.g. "w6s://openlink?url=..." or "w6s://openlink?widget=x&entry=y"
 * (the page of a widget). UrlRouteHelper registers them before it routes a link.
 */
object WebRouteActions {

    const val HOST_OPEN_LINK = "openlink"

    @Volatile
    private var registered = false

    /** Registers the web routes with the route consumer (once). */
    @JvmStatic
    fun register() {
        if (registered) {
            return
        }
        RouteActionConsumer.register(HOST_OPEN_LINK) { OpenLinkRouteAction(it) }
        registered = true
    }
}
