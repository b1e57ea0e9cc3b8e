package com.selnotro.atwork.modules.circle.service

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/** Where the domain's colleague circle lives: its pages (route) and its API, from the domain's settings. */
object ColleagueCircleService {

    private const val ROUTE_URL = "COLLEAGUE_CIRCLE_ROUTE_URL"
    private const val API_URL = "COLLEAGUE_CIRCLE_API_URL"

    /** The base address of the circle's pages; null when the domain sets none (the built-in pages are used). */
    @JvmStatic
    fun getColleagueCircleRouteBasicUrl(): String? = DomainSettingsManager.getInstance().getEnvSettingValueOrNull(ROUTE_URL)

    /** The base address of the circle's API; empty when the domain has no circle. */
    @JvmStatic
    fun getColleagueCircleApiBasicUrl(): String = DomainSettingsManager.getInstance().getEnvSettingValue(API_URL)
}
