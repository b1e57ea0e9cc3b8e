package com.selnotro.atwork.modules.appstore.service

import android.content.Context
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.widget.WidgetReleaseData
import com.selnotro.atwork.modules.widget.manager.WidgetManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each release of the app store widget into the web page that opens it: the release's main
 * entry for the organisation (the ISV entry "isv" when [isIsv]), loaded from the unpacked package.
 */
class WidgetReleaseOrCheckCollector(
    private val collector: FlowCollector<WebViewControlAction>,
    private val widget: String,
    private val orgCode: String,
    private val context: Context,
    private val isIsv: Boolean,
) : FlowCollector<WidgetReleaseData> {

    override suspend fun emit(value: WidgetReleaseData) {
        val entry = (if (isIsv) value.getEntryValue(ENTRY_ISV) else null) ?: value.getEntryValue(null) ?: return
        val url = entry.replace("{{orgCode}}", orgCode)
        val action = WebViewControlAction.newAction()
            .setUrl(url)
            .setNeedShare(false)
            .setLocalReleaseDataPath(WidgetManager.getWidgetReleaseDataPathOrNull(widget))
        collector.emit(action)
    }

    companion object {
        const val ENTRY_ISV = "isv"
    }
}
