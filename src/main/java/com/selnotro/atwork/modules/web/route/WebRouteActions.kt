package com.selnotro.atwork.modules.web.route

import com.selnotro.atwork.modules.route.manager.RouteActionConsumer
import com.selnotro.atwork.modules.route.model.RouteParams

/**
 * The app's own web routes, e.g. "w6s://openlink?url=..." or "w6s://openlink?widget=x&entry=y"
 * (the page of a widget), "w6s://mainview?tabSelect=app" (a tab of the main screen) and
 * "w6s://targeturl?url=..." (a link routed again, or opened as a web page). UrlRouteHelper registers
 * them before it routes a link.
 */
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
        // the link to route is the "url" parameter, handed on as the route's entry value
        RouteActionConsumer.register(HOST_TARGET_URL) { params ->
            TargetUrlRouteAction(params?.let { p ->
                RouteParams.newRouteParams().apply {
                    p.uri?.let { uri(it.toString()) }
                    (p.entryValue ?: p.uri?.getQueryParameter("url"))?.let { entryValue(it) }
                    p.webViewControlAction?.let { webViewControlAction(it) }
                }.build()
            })
        }
        registered = true
    }
}
