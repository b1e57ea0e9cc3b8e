/*
 * Groups a custom app's name, icon and bundle-or-widget entries with the entry currently selected.
 */
package com.selnotro.atwork.modules.conversationTab.model

import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.app.Widget

/**
 * Only currentSelectAppItem can be reassigned. The bundle and widget lists are private, so code
 * outside this class cannot read them.
 */
data class CustomApp(
    val appName: String? = null,
    val appIcon: String? = null,
    val appBundleOrWidgetList:List<ConversationTabBundleOrWidget>? = null,
    private val appBundleList: MutableList<AppBundles> = mutableListOf(),
    private val widgetList: MutableList<Widget> = mutableListOf(),
    var currentSelectAppItem: ConversationTabBundleOrWidget? = null,
)
