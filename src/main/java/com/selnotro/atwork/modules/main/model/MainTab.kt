/*
 * Converts a UserTab to and from the W6sMetadata record it is saved as, with category "user",
 * property "user_tab" and the tabs string under "tabs"; reading back checks those markers.
 */
package com.selnotro.atwork.modules.main.model

import com.selnotro.atwork.infrastructure.model.main.UserTab
import com.selnotro.atwork.infrastructure.model.metadata.W6sMetadata

/**
 * 将 UserTab 转为 w6s metadata 来保存.
 */
internal fun UserTab.toW6sMetadata(): W6sMetadata {
    return W6sMetadata(
        id = this.userId,
        category = "user",
        property = "user_tab",
        metadata = hashMapOf("tabs" to this.tabs)
    )
}

/**
 * Any failed check in toMainTab, which throws IllegalStateException, becomes null here.
 */
internal fun W6sMetadata.toMainTabOrNull(): UserTab?  = runCatching { this.toMainTab() }.getOrNull()

/**
 * 从 metadata 中解析底部 tab 自定义信息.
 */
internal fun W6sMetadata.toMainTab(): UserTab {
    val tabs = (metadata?.get("tabs"))
    check("user".equals(category, ignoreCase = true))
    check("user_tab".equals(property, ignoreCase = true))
    checkNotNull(tabs)

    return UserTab(id, tabs.toString())
}
