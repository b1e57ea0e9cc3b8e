package com.selnotro.atwork.modules.app.route

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.selnotro.atwork.modules.app.event.sendAppBundleAnalyseEvent
import com.selnotro.atwork.modules.log.service.BehaviorLogService
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer
import com.selnotro.atwork.modules.web.route.WebRouteActions
import com.selnotro.atwork.modules.route.model.RouteParams

/**
 * Opens a url the way the app routes links: a registered route action for its host (or scheme)
 * first, otherwise the app's web page screen.
 */
object UrlRouteHelper {

    /** The mobile entry of an app bundle. */
    private const val ACCESS_END_POINT_MOBILE = "MOBILE"

    /** Host of the routes that open the schedule editor. */
    private const val ROUTE_HOST_SCHEDULES_EDIT = "schedules-edit"

    @JvmStatic
    fun routeUrl(context: Context, url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        routeUrl(context, WebViewControlAction.newAction().setUrl(url))
    }

    @JvmStatic
    fun routeUrl(context: Context, webViewControlAction: WebViewControlAction) {
        val url = webViewControlAction.url
        if (TextUtils.isEmpty(url)) {
            return
        }
        WebRouteActions.register()
        val routeParams = RouteParams.newRouteParams().uri(url).webViewControlAction(webViewControlAction).build()
        if (RouteActionConsumer.route(context, routeParams)) {
            return
        }
        val intent = WebViewActivity.getIntent(context, webViewControlAction)
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Opens an app bundle at its mobile entry, titled with the bundle's name; a bundle without a
     * mobile entry (or no bundle) opens nothing.
     */
    @JvmStatic
    fun routeApp(context: Context, appBundle: AppBundles?) {
        val bundle = appBundle ?: return
        val entry = bundle.mAccessEndPoints?.get(ACCESS_END_POINT_MOBILE)
        if (TextUtils.isEmpty(entry)) {
            return
        }
        // kept as recently used, and logged
        sendAppBundleAnalyseEvent(bundle)
        BehaviorLogService.getInstance().logClickAppBundle(bundle)
        routeUrl(context, WebViewControlAction.newAction().setUrl(entry).setTitle(bundle.getTitleI18n(context)))
    }

    /**
     * Whether the url is a route to the schedule editor (which its caller opens natively).
     */
    @JvmStatic
    fun routeSchedulesEditPage(url: String): Boolean {
        val uri = Uri.parse(url)
        return ROUTE_HOST_SCHEDULES_EDIT.equals(uri.host, ignoreCase = true)
    }
}
