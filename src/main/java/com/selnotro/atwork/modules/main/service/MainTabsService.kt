package com.selnotro.atwork.modules.main.service

import com.selnotro.atwork.infrastructure.model.main.MainTabData
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.modules.main.model.toMainTabOrNull
import com.selnotro.atwork.modules.metadata.manager.W6sMetadataManager
import com.w6s.ctxApp

/** The user's own arrangement of the main tabs, kept as the user's "user_tab" metadata. */
object MainTabsService {

    private const val CATEGORY = "user"
    private const val PROPERTY = "user_tab"

    /** The tabs as the user sorted them; null when the user never did. */
    @JvmStatic
    fun getUserTabs(userId: String): MainTabData? {
        if (userId.isEmpty()) {
            return null
        }
        W6sMetadataManager.triggerInitMetadataSync(ctxApp, CATEGORY, PROPERTY)
        val userTab = W6sMetadataManager.getMetadataOrNull(CATEGORY, PROPERTY, userId)?.toMainTabOrNull() ?: return null
        return JsonUtil.fromJson(userTab.tabs, MainTabData::class.java)
    }
}
