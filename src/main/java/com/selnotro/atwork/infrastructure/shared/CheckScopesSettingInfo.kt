/*
 * Saves and loads a CheckScopes config through PreferencesUtils object storage, in a store named
 * from the personal store name plus _CHECK_SCOPES_CONFIG_v1. Each organization gets its own key,
 * and a missing organization code uses one domain-wide key, so a save is only found by a get with
 * the same orgCode.
 */
package com.selnotro.atwork.infrastructure.shared

import android.content.Context

import com.selnotro.atwork.infrastructure.model.setting.remote.checkScopes.CheckScopes
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

object CheckScopesSettingInfo : PersonalShareInfo() {

    private fun getDataConfig(context: Context) = "${getPersonalSpName(context)}_CHECK_SCOPES_CONFIG_v1"

    private fun getDomainDataKey() = "${AtworkConfig.DOMAIN_ID}_CHECK_SCOPES_CONFIG_DATA"

    private fun getOrgDataKey(orgCode: String) = "${orgCode}_CHECK_SCOPES_CONFIG_DATA"

    /**
     * Null and empty codes both map to the domain key; for example orgCode "abc" gives the key
     * abc_CHECK_SCOPES_CONFIG_DATA.
     */
    private fun getDataKey(orgCode: String?): String {
        return if (orgCode.isNullOrEmpty()) {
            getDomainDataKey()

        } else {
            getOrgDataKey(orgCode)

        }
    }

    fun saveConfig(context: Context, checkScopes: CheckScopes, orgCode: String? = null) {
        PreferencesUtils.putObject(context, getDataConfig(context), getDataKey(orgCode), checkScopes)
    }

    fun getConfig(context: Context, orgCode: String? = null): CheckScopes? {
        return PreferencesUtils.getObject(context, getDataConfig(context), getDataKey(orgCode), CheckScopes::class.java)
    }
}
