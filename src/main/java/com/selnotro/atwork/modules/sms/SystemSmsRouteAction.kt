/*
 * Route action that opens the SMS screen through IntentUtil, passing the route's uri, which is
 * null when no params were given.
 */
package com.selnotro.atwork.modules.sms

import android.content.Context

import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.utils.IntentUtil

class SystemSmsRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun action(context: Context) {
        IntentUtil.startRegisteredSms(context, routeParams?.uri)
    }
}
