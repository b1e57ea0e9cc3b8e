/*
 * Extension functions that find widget records and their release data, first turning a real widget
 * name into its alias through WidgetManager. Each lookup goes from WidgetsData to the record for
 * an alias, then to that record's valid release, then to the release's data path, and returns null
 * at any step that finds nothing.
 */
package com.selnotro.atwork.modules.widget

import com.selnotro.atwork.infrastructure.model.widget.WidgetData
import com.selnotro.atwork.infrastructure.model.widget.WidgetReleaseData
import com.selnotro.atwork.infrastructure.model.widget.WidgetsData
import com.selnotro.atwork.modules.widget.manager.WidgetManager

/**
 * Uses the release's own entry value when the release and that value are both non-null; otherwise
 * passes entry and entryFallback unchanged to WidgetManager.
 */
fun WidgetReleaseData?.getEntryValueUsing(realWidget: String, entry: String? = null, entryFallback: String? = null): String? {
    if (this != null) {
        val widgetEntryValue = getEntryValue(entry)
        if (widgetEntryValue != null) {
            return widgetEntryValue
        }
    }
    return WidgetManager.getEntryValueFallback(realWidget, entry, entryFallback)
}

fun WidgetReleaseData.getWidgetReleaseDataPathUsing(realWidget: String) =
        getWidgetReleaseDataPath(WidgetManager.getWidgetAlias(realWidget))


fun WidgetsData.getWidgetReleaseDataPathOrNull(realWidget: String): String? {
    val widgetAlias = WidgetManager.getWidgetAlias(realWidget)

    return getValidWidgetReleaseFromAliasOrNull(widgetAlias)?.getWidgetReleaseDataPath(widgetAlias)
}

fun WidgetsData.getValidWidgetReleaseFromAliasOrNull(widgetAlias: String) : WidgetReleaseData? {
    val widget = getWidgetFromAlias(widgetAlias) ?: return null
    return widget.getValidWidgetRelease()
}


fun WidgetsData.getWidget(realWidget: String)
        = getWidgetFromAlias(WidgetManager.getWidgetAlias(realWidget))

/**
 * Matches on property, so if two records share an alias, the first in list order wins.
 */
fun WidgetsData.getWidgetFromAlias(widgetAlias: String): WidgetData?
        = this.records.firstOrNull {
    widgetAlias == it.property
}
