/*
 * Adapts a flow of widget release data into a flow of web-view actions: each collect subscribes to
 * the upstream flow through a WidgetReleaseOrCheckCollector, which receives the downstream
 * collector plus the widget, org code, context and isIsv flag.
 */
package com.selnotro.atwork.modules.appstore.service

import android.content.Context

import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.widget.WidgetReleaseData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WidgetReleaseOrCheckFlow(
    private val flow: Flow<WidgetReleaseData>,
    private val widget: String,
    private val orgCode: String,
    private val context: Context,
    private val isIsv: Boolean
): Flow<WebViewControlAction> {

    override suspend fun collect(collector: FlowCollector<WebViewControlAction>) {
        flow.collect(WidgetReleaseOrCheckCollector(collector, widget, orgCode, context, isIsv))
    }


}
