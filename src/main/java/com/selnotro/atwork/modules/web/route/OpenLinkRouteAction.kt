/*
 * Builds the WebView intent for an open-link route. When widget and the decoded entry are both
 * non-empty, the page comes from that widget's entry through WidgetManager. Otherwise a url
 * parameter is opened directly with sharing turned off. A null result means there is nothing to
 * open.
 */
package com.selnotro.atwork.modules.web.route

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.modules.widget.extension.setEntryUrl
import com.selnotro.atwork.modules.widget.manager.WidgetManager
import com.w6s.ctxApp

import java.net.URLDecoder

class OpenLinkRouteAction(routerParams: RouteParams?): RouteAction(routerParams) {

    override fun getActionIntent(context: Context): Intent? {
        val uri = routeParams?.uri
        val url = uri?.getQueryParameter("url")
        val widget = uri?.getQueryParameter("widget")
        // Takes the raw text after the last entry=, so entry=a%3Fb becomes a?b after decoding;
        // without entry= it is empty and the widget branch is skipped.
        val entry = uri?.toString()?.substringAfterLast("entry=", "")
        val decodeEntry = URLDecoder.decode(entry, "UTF-8")

        if (widget != null && decodeEntry != null && !TextUtils.isEmpty(widget) && !TextUtils.isEmpty(decodeEntry)) {
            // If the widget entry cannot be resolved, this returns null without trying url.
            val widgetUrl = WidgetManager.getWidgetEntryValue(widget, decodeEntry)?: return null

            // Keeps the caller's control action settings when one was passed.
            val webViewControlAction = routeParams?.webViewControlAction ?: WebViewControlAction.newAction()
            val action = webViewControlAction.setEntryUrl(context, widget, widgetUrl)
            return WebViewActivity.getIntent(ctxApp, action)

        } else if(url != null) {

            // "local://<widgetId>/..." carries the widget id as its first path segment
            val widgetId = url?.let {
                if (it.startsWith("local://")) {
                    url.substring(8).run {
                        this.substringBefore("/")
                    }
                } else {
                    // Any other scheme opens without a widget id.
                    null
                }
            }

            val action = WebViewControlAction.newAction().setEntryUrl(context, widgetId, url)
                .setNeedShare(false)
            return WebViewActivity.getIntent(ctxApp, action)
        }

        return null
    }

}
