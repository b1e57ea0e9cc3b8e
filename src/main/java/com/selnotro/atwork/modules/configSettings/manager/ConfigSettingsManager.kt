package com.selnotro.atwork.modules.configSettings.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.setting.BusinessCase
import com.selnotro.atwork.infrastructure.model.setting.ConfigSetting
import com.selnotro.atwork.infrastructure.model.setting.SourceType
import com.selnotro.atwork.manager.listener.BaseQueryListener
import com.w6s.ctxApp

/**
 * The settings of sources (a discussion's "only the owner adds members", "no private chat", ...)
 * kept on the device, one value per source, source type and business case.
 */
object ConfigSettingsManager {

    private const val PREFS = "config_settings"

    private fun prefs() = ctxApp.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun key(sourceId: String, sourceType: SourceType?, businessCase: BusinessCase?) =
        "${sourceType?.name}/${businessCase?.name}/$sourceId"

    @JvmStatic
    fun insertOrUpdateConfigSetting(configSetting: ConfigSetting) {
        prefs().edit()
            .putInt(key(configSetting.mSourceId, configSetting.mSourceType, configSetting.mBusinessCase), configSetting.mValue)
            .apply()
    }

    /** The stored setting, or null when none was stored. */
    private fun querySetting(sourceId: String, sourceType: SourceType?, businessCase: BusinessCase?): ConfigSetting? {
        val key = key(sourceId, sourceType, businessCase)
        if (!prefs().contains(key)) return null
        return ConfigSetting(sourceId, sourceType, businessCase, prefs().getInt(key, 0))
    }

    /** Gives the stored setting that the given one names (source, type, case), or null. */
    @JvmStatic
    fun querySessionSetting(configSetting: ConfigSetting, block: (ConfigSetting?) -> Unit) {
        block(querySetting(configSetting.mSourceId, configSetting.mSourceType, configSetting.mBusinessCase))
    }

    @JvmStatic
    fun getConfigSettingFromDb(sourceId: String, sourceType: SourceType, businessCase: BusinessCase, listener: BaseQueryListener<ConfigSetting>) {
        listener.onSuccess(querySetting(sourceId, sourceType, businessCase))
    }
}
