/*
 * Every accessor reads the settings through the private `settings` property, which looks up
 * `BasicApplication.sDomainSettings` on each call, so a newly stored settings object is seen at
 * once without any refresh step here. When that object is null, flag and number accessors return
 * the same default their field has in `DomainSettings`. The other accessors return null or an
 * empty string, list or map. `getUserFavoriteLimit` and `updateRemindInterval` take their defaults
 * from a fresh `DomainSettings`, so those two cannot drift from the model. The single instance is
 * built eagerly in the companion and handed out by `getInstance`.
 */
package com.selnotro.atwork.infrastructure.manager

import com.selnotro.atwork.infrastructure.model.setting.remote.domain.ClassifiedLevel
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.FilePermissionSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.UpgradeRemindMode
import com.w6s.base.BasicApplication

/**
 * Answers questions about the domain settings last fetched from the server
 * ([BasicApplication.sDomainSettings]). Before they are fetched every answer is the default.
 */
class DomainSettingsManager private constructor() {

    /**
     * A getter, not a stored copy: each use reads the global field anew, and nothing is cached in
     * this class.
     */
    private val settings: DomainSettings?
        get() = BasicApplication.sDomainSettings

    val envsSettings: List<DomainEnvSetting>?
        get() = settings?.envsSettings

    /**
     * Returns the value of the first env entry whose key matches exactly, with case counting;
     * later duplicates are ignored. A matching entry with a null value yields null, just like a
     * missing key.
     */
    fun getEnvSettingValueOrNull(key: String): String? =
        settings?.envsSettings?.firstOrNull { it.mKey == key }?.mValue

    /**
     * Turns every null case (no settings, no entry, or a null value) into an empty string, so
     * callers cannot tell an absent key from an empty value.
     */
    fun getEnvSettingValue(key: String): String = getEnvSettingValueOrNull(key) ?: ""

    /**
     * A null feature is never disabled. Matching ignores case, so "Email" is disabled by a list
     * holding "email"; with no settings or no list, the `== true` turns the null into false.
     */
    fun isFeatureControlDisabled(feature: String?): Boolean =
        feature != null && settings?.disabledFeatures?.any { it.equals(feature, true) } == true

    /**
     * Plain negation, so a null feature or missing settings count as enabled.
     */
    fun isFeatureControlEnabled(feature: String?): Boolean = !isFeatureControlDisabled(feature)

    fun handleEmailSettingsFeature(): Boolean = settings?.emailEnabled ?: false

    fun handleOrgApplyFeature(): Boolean = settings?.orgApplyEnabled ?: true

    fun handleOrgCreatePermission(): Boolean = settings?.orgCreateEnabled ?: true

    fun handleChatFileTransferEnabled(): Boolean = settings?.chatFileTransferEnabled ?: true

    fun handleChatFileExternalOpenEnabled(): Boolean = settings?.chatFileExternalOpenEnabled ?: true

    fun handleChatFileExpiredFeature(): Boolean = settings?.chatFileExpiredEnabled ?: false

    /**
     * 7 is used only when no settings exist; a fetched value is returned as it is, zero or
     * negative included.
     */
    val chatFileExpiredDay: Int
        get() = settings?.chatFileExpiredDay ?: 7

    /** True when files may not be kept in the document space. */
    fun disableVolume(): Boolean = settings?.volumeDisabled ?: false

    fun needSaveToDocCenter(): Boolean = settings?.saveToDocCenter ?: false

    fun voiceAssistantEnabledEnable(): Boolean = settings?.voiceAssistantEnabled ?: false

    fun secretV2ApiEnabled(): Boolean = settings?.secretV2ApiEnabled ?: false

    fun handleBiometricAuthenticationSetting(): CommonUsingSetting? = settings?.biometricAuthentication

    fun classifiedLevelMsgEnabled(): Boolean = settings?.classifiedLevelMsgEnabled ?: false

    val isClassifiedLevelMessageEnabled: Boolean
        get() = classifiedLevelMsgEnabled()

    /**
     * Never null: missing settings or a missing list give an empty list.
     */
    val classifiedLevels: List<ClassifiedLevel>
        get() = settings?.classifiedLevels ?: emptyList()

    val isVpnEnabled: Boolean
        get() = settings?.vpnEnabled ?: false

    fun anonymityMsgEnabled(): Boolean = settings?.anonymityMsgEnabled ?: false

    fun isAnonymityChatEnabled(): Boolean = settings?.anonymityChatEnabled ?: false

    fun handleBingWatermarkFeature(): String? = settings?.bingWatermark

    /**
     * Reads the default from a new `DomainSettings`, which is 1024·1024·1024 = 1,073,741,824
     * bytes, instead of repeating the constant.
     */
    fun getUserFavoriteLimit(): Long = settings?.userFavoriteLimit ?: DomainSettings().userFavoriteLimit

    /** The screens that show a floating button, comma separated. */
    val floatViewAttachment: String
        get() = settings?.floatViews?.joinToString(",") { it.attachment } ?: ""

    /**
     * Matches the attachment ignoring case; when several float views share an attachment, the
     * first one's icon wins, and the route lookup below follows the same rule.
     */
    fun getFloatViewIcon(attachment: String): String? =
        settings?.floatViews?.firstOrNull { it.attachment.equals(attachment, true) }?.icon

    fun getFloatViewRouteUrl(attachment: String): String? =
        settings?.floatViews?.firstOrNull { it.attachment.equals(attachment, true) }?.routeUrl

    val connectionNonsupportPrompt: String
        get() = settings?.connectionNonsupportPrompt ?: ""

    val zoomMeetingUrl: String?
        get() = settings?.zoomMeetingUrl

    val upgradeRemindMode: UpgradeRemindMode?
        get() = settings?.upgradeRemindMode

    /**
     * Falls back to a fresh `DomainSettings`' interval: 24·60·60·1000 = 86,400,000 ms, one day.
     */
    val updateRemindInterval: Long
        get() = settings?.upgradeRemindInterval ?: DomainSettings().upgradeRemindInterval

    /**
     * Gives an empty map rather than null, so lookups need no null check; the four permission maps
     * below follow the same rule.
     */
    val fileUploadPermission: Map<String, FilePermissionSetting>
        get() = settings?.fileUploadPermission ?: emptyMap()

    val filePreviewPermission: Map<String, FilePermissionSetting>
        get() = settings?.filePreviewPermission ?: emptyMap()

    val fileDownloadPermission: Map<String, FilePermissionSetting>
        get() = settings?.fileDownloadPermission ?: emptyMap()

    val sendImagePermission: Map<String, FilePermissionSetting>
        get() = settings?.sendImagePermission ?: emptyMap()

    val receiveImagePermission: Map<String, FilePermissionSetting>
        get() = settings?.receiveImagePermission ?: emptyMap()

    companion object {
        // Created eagerly when the companion is initialised; the instance holds no state of its
        // own beyond reading the global field.
        private val sInstance = DomainSettingsManager()

        @JvmStatic
        fun getInstance(): DomainSettingsManager = sInstance
    }
}
