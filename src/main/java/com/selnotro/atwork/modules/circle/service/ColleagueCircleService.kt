package com.selnotro.atwork.modules.circle.service

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/**
 * Where the colleague circle lives: its API base (whose notices badge the "me" tab) and the base
 * of its pages, both given by the domain's settings (envs); empty or null when the domain has no
 * circle service.
 */
object ColleagueCircleService {

    private const val ENV_API_BASIC_URL = "colleague_circle_api_url"

    private const val ENV_ROUTE_BASIC_URL = "colleague_circle_route_url"

    @JvmStatic
    fun getColleagueCircleApiBasicUrl(): String =
        DomainSettingsManager.getInstance().getEnvSettingValue(ENV_API_BASIC_URL)

    @JvmStatic
    fun getColleagueCircleRouteBasicUrl(): String? =
        DomainSettingsManager.getInstance().getEnvSettingValueOrNull(ENV_ROUTE_BASIC_URL)
}
