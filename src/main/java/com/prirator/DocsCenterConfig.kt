package com.prirator

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/**
 * The document space's addresses that the domain's settings give (its "envs"): the web document
 * space (links into it are routed to the app's screens) and its online editor for office files.
 * Null or empty when the domain has none: documents are then only previewed.
 */
object DocsCenterConfig {

    const val ENV_BASE_ONLINE_EDIT_URL = "docs_center_url"
    const val ENV_ONLY_OFFICE_ONLINE_EDIT_URL = "docs_center_only_office_url"

    @JvmStatic
    fun getBaseOnlineEditUrl(): String? =
        DomainSettingsManager.getInstance().getEnvSettingValueOrNull(ENV_BASE_ONLINE_EDIT_URL)?.takeIf { it.isNotBlank() }

    @JvmStatic
    fun getOnlyOfficeOnlineEditUrl(): String? =
        DomainSettingsManager.getInstance().getEnvSettingValueOrNull(ENV_ONLY_OFFICE_ONLINE_EDIT_URL)?.takeIf { it.isNotBlank() }
}
