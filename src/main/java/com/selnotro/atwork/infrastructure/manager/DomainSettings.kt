package com.selnotro.atwork.infrastructure.manager

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.BotAssistants
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.ClassifiedLevel
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.FilePermissionSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.UpgradeRemindMode

/**
 * Settings of the domain as the server sends them (GET domains/{domain}/settings).
 */
class DomainSettings {

    /** Free key/value settings ("envs"). */
    @SerializedName("envs")
    var envsSettings: List<DomainEnvSetting>? = null

    /** Names of the features (tabs, modules) that are switched off. */
    @SerializedName("disabled_features")
    var disabledFeatures: List<String>? = null

    @SerializedName("email_enabled")
    var emailEnabled: Boolean = false

    @SerializedName("org_apply_enabled")
    var orgApplyEnabled: Boolean = true

    @SerializedName("org_create_enabled")
    var orgCreateEnabled: Boolean = true

    @SerializedName("chat_file_transfer_enabled")
    var chatFileTransferEnabled: Boolean = true

    @SerializedName("chat_file_external_open_enabled")
    var chatFileExternalOpenEnabled: Boolean = true

    @SerializedName("chat_file_expired_enabled")
    var chatFileExpiredEnabled: Boolean = false

    @SerializedName("chat_file_expired_day")
    var chatFileExpiredDay: Int = 7

    @SerializedName("volume_disabled")
    var volumeDisabled: Boolean = false

    @SerializedName("save_to_doc_center")
    var saveToDocCenter: Boolean = false

    @SerializedName("voice_assistant_enabled")
    var voiceAssistantEnabled: Boolean = false

    @SerializedName("secret_v2_api_enabled")
    var secretV2ApiEnabled: Boolean = false

    @SerializedName("biometric_authentication")
    var biometricAuthentication: CommonUsingSetting? = null

    @SerializedName("classified_level_msg_enabled")
    var classifiedLevelMsgEnabled: Boolean = false

    @SerializedName("classified_levels")
    var classifiedLevels: List<ClassifiedLevel>? = null

    @SerializedName("vpn_enabled")
    var vpnEnabled: Boolean = false

    @SerializedName("anonymity_msg_enabled")
    var anonymityMsgEnabled: Boolean = false

    @SerializedName("anonymity_chat_enabled")
    var anonymityChatEnabled: Boolean = false

    /** "show" puts a watermark on urgent-message screens. */
    @SerializedName("bing_watermark")
    var bingWatermark: String? = null

    /** Space each user may fill with favourites, in bytes. */
    @SerializedName("user_favorite_limit")
    var userFavoriteLimit: Long = 1024L * 1024 * 1024

    @SerializedName("float_views")
    var floatViews: List<DomainFloatView>? = null

    /** Shown when the user may not talk to a contact. */
    @SerializedName("connection_nonsupport_prompt")
    var connectionNonsupportPrompt: String? = null

    @SerializedName("zoom_meeting_url")
    var zoomMeetingUrl: String? = null

    /** The app's own meeting service: its API address (AtworkConfig.VOIP_CONFIG.wpMeetApiBasicUrl). */
    @SerializedName("wp_meet_api_url")
    var wpMeetApiUrl: String? = null

    /** The app's own meeting service: its conference host (AtworkConfig.VOIP_CONFIG.wpMeetDomainUrl). */
    @SerializedName("wp_meet_domain_url")
    var wpMeetDomainUrl: String? = null

    @SerializedName("upgrade_remind_mode")
    var upgradeRemindMode: UpgradeRemindMode? = null

    /** Least time between two prompts to upgrade, in ms. */
    @SerializedName("upgrade_remind_interval")
    var upgradeRemindInterval: Long = 24L * 60 * 60 * 1000

    @SerializedName("file_upload_permission")
    var fileUploadPermission: Map<String, FilePermissionSetting>? = null

    @SerializedName("file_preview_permission")
    var filePreviewPermission: Map<String, FilePermissionSetting>? = null

    @SerializedName("file_download_permission")
    var fileDownloadPermission: Map<String, FilePermissionSetting>? = null

    @SerializedName("send_image_permission")
    var sendImagePermission: Map<String, FilePermissionSetting>? = null

    @SerializedName("receive_image_permission")
    var receiveImagePermission: Map<String, FilePermissionSetting>? = null

    /** "community" for the free edition; other values (or none) for the paid editions. */
    @SerializedName("edition")
    var edition: String? = null

    /** Features the free edition has been granted (by purchase). */
    @SerializedName("vip_features")
    var vipFeatures: List<String>? = null

    /** How many days back the free edition shows messages. */
    @SerializedName("free_message_days")
    var freeMessageDays: Int = 30

    @SerializedName("channel_settings")
    var channelSettings: DomainChannelSettings? = null

    @SerializedName("bot_settings")
    var botSettings: DomainBotSettings? = null

    @SerializedName("todo_settings")
    var todoSettings: DomainTodoSettings? = null
}

class DomainEnvSetting(
    @SerializedName("key")
    val mKey: String,
    @SerializedName("value")
    val mValue: String?
)

/** A floating button shown on the screens named by [attachment]. */
class DomainFloatView(
    @SerializedName("attachment")
    val attachment: String,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("route_url")
    val routeUrl: String?
)

/** What channels are called in each language. */
class DomainChannelSettings(
    @SerializedName("alias")
    val alias: String?,
    @SerializedName("en_alias")
    val enAlias: String?,
    @SerializedName("tw_alias")
    val twAlias: String?
)

class DomainBotSettings(
    @SerializedName("assistants")
    val assistants: List<BotAssistants> = emptyList()
)

class DomainTodoSettings(
    @SerializedName("tabs")
    val tabs: List<DomainTodoTab>?
)

/** A tab of the task list: whether it is shown and its title in each language. */
class DomainTodoTab(
    @SerializedName("property")
    val property: String,
    @SerializedName("display")
    val display: Boolean,
    @SerializedName("alias")
    val alias: String = "",
    @SerializedName("en_alias")
    val enAlias: String = "",
    @SerializedName("tw_alias")
    val twAlias: String = ""
)
