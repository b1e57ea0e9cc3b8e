/*
 * Carries an optional app bundle, an optional widget and an isBundle flag that defaults to true.
 */
package com.selnotro.atwork.modules.conversationTab.model

import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.app.Widget

data class ConversationTabBundleOrWidget(
    val appBundle: AppBundles? = null,
    val widget:Widget? = null,
    val isBundle:Boolean = true
)
