/*
 * Holds a single app store widget config, registers it with WidgetManager, and turns
 * WidgetManager's release-data flow for that widget into a flow of web-view actions for one org.
 */
package com.selnotro.atwork.modules.appstore.service

import android.content.Context

import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.widget.manager.WidgetManager

import kotlinx.coroutines.flow.Flow

object W6sAppStoreWidgetManager {

    private val widget: W6sAppStoreWidgetConfig = W6sAppStoreWidgetConfig()

    fun initWidgetEntryConfig(){
        WidgetManager.registerWidget(widget)
    }

    /**
     * The upstream flow is obtained when this is called, and the returned wrapper only does work
     * when it is collected.
     */
    fun getWidgetReleaseOrCheck(context: Context, orgCode: String, isIsv: Boolean): Flow<WebViewControlAction> {
        val widgetAppstore = widget.widget
        return WidgetReleaseOrCheckFlow(
            WidgetManager.getWidgetReleaseDataOrCheckWithLoading(context, widgetAppstore),
            widgetAppstore,
            orgCode,
            context,
            isIsv
        )
    }
}
