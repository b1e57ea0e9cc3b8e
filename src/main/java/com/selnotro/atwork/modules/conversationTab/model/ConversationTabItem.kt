/*
 * One tab entry, holding an optional app, an optional document, an optional title and a required
 * type.
 */
package com.selnotro.atwork.modules.conversationTab.model

import com.prirator.model.DocShower

data class ConversationTabItem(
    val app: CustomApp?,
    val doc:DocShower?,
    val title: String?,
    val type: ConversationTabItemType
)
