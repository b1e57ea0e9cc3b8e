package com.selnotro.atwork.modules.web.route

import com.selnotro.atwork.modules.route.manager.RouteActionConsumer

/** Hosts of the app's own web routes, e.g. "w6s://openlink?url=...". */
object WebRouteActions {

    const val HOST_OPEN_LINK = "openlink"

    const val HOST_MAIN_VIEW = "mainview"

    const val HOST_TARGET_URL = "targeturl"

    @Volatile
    private var registered = false

    /** Registers the web routes with the route consumer (once). */
    @JvmStatic
    fun register() {
        if (registered) {
            return
        }
        RouteActionConsumer.register(HOST_OPEN_LINK) { OpenLinkRouteAction(it) }
        RouteActionConsumer.register(HOST_MAIN_VIEW) { MainViewRouteAction(it) }
        RouteActionConsumer.register(HOST_TARGET_URL) { TargetUrlRouteAction(it) }
        registered = true
    }
}
