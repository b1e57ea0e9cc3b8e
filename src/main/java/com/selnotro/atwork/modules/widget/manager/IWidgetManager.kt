/*
 * Syncs widget data with an optional callback and resolves widget entry values.
 */
package com.selnotro.atwork.modules.widget.manager

interface IWidgetManager {

    fun checkSyncWidgetData(action: (() -> Unit)? = null)

    fun getWidgetEntryValue(realWidget: String, entry: String? = null, entryFallback: String? = null) : String?
}
