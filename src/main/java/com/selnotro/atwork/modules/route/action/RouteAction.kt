package com.selnotro.atwork.modules.route.action

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.route.model.RouteParams

/**
 * What a route does. By default it starts the intent that getActionIntent gives, and does nothing
 * when that is null.
 */
abstract class RouteAction(val routeParams: RouteParams?) {

    open fun action(context: Context) {
        val intent = getActionIntent(context) ?: return
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    open fun getActionIntent(context: Context): Intent? = null
}
