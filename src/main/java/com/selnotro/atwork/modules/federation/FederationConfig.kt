package com.selnotro.atwork.modules.federation

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/** The domain's federation settings. */
object FederationConfig {

    /**
     * The domain joins its users to its federations itself (its setting "federation_auto_join" is
     * "true"), so no invitation to join is shown.
     */
    @JvmStatic
    fun isFederationAutoJoin(): Boolean =
        DomainSettingsManager.getInstance().getEnvSettingValue("federation_auto_join").equals("true", ignoreCase = true)
}
