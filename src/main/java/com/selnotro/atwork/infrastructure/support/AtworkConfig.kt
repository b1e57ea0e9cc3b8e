package com.selnotro.atwork.infrastructure.support

import android.content.Context
import com.selnotro.atwork.infrastructure.manager.DeviceId
import com.w6s.ctxApp

/**
 * Settings of this build of the app. The API address and domain are variables so that a start
 * or a test can point the app at another server.
 */
object AtworkConfig {

    /** Base address of the server API, e.g. "http://127.0.0.1:8080/v1/". */
    @JvmField
    var API_URL: String = ""

    /** The domain (tenant) this build belongs to. */
    @JvmField
    var DOMAIN_ID: String = ""

    /** Build profile, sent to the server with some queries. */
    @JvmField
    var PROFILE: String = "default"

    /** Identifier of this installation. */
    val DEVICE_ID: String
        get() = DeviceId.getDeviceId(ctxApp)

    @JvmStatic
    fun getDeviceId(): String = DEVICE_ID

    @JvmField
    var WX_APP_ID: String? = null

    /** Folder name of saved pictures in the gallery. */
    @JvmField
    var APP_FOLDER: String = "W6s"

    /** "gm" for the national cipher suite, anything else for RSA/AES. */
    @JvmField
    var OPEN_ENCRYPTION_ALGORITHM: String = ""

    /** Whether files saved on the device are encrypted. */
    @JvmField
    var OPEN_DISK_ENCRYPTION: Boolean = false

    /** Whether organisation trees are merged without duplicates. */
    @JvmField
    var DUPLICATE_REMOVAL: Boolean = false

    /** Whether the AI entry is shown on the main screen. */
    @JvmField
    var AI_MAIN_ENABLED: Boolean = true

    /** Whether the device secret must be exchanged with the server before use. */
    @JvmField
    var EXCHANGE_LOCAL_SECRET: Boolean = false

    @JvmStatic
    fun needExchangeLocalSecret(): Boolean = EXCHANGE_LOCAL_SECRET

    /** Text translation is offered when a translation service is configured. */
    @JvmStatic
    fun openTextTranslate(): Boolean = TEXT_TRANSLATE_SDK.sdkType != null

    @JvmField
    val CHAT_CONFIG = ChatConfig()

    @JvmField
    val BEHAVIOR_LOG_CONFIG = BehaviorLogConfig()

    @JvmField
    val DISSCUSSION_CONFIG = DiscussionConfig()

    @JvmField
    val BUGLY_CONFIG = BuglyConfig()

    @JvmField
    val VOIP_CONFIG = VoipConfig()

    @JvmField
    val FRIEND_CONFIG = FriendConfig()

    @JvmField
    val FILE_CONFIG = FileConfig()

    @JvmField
    val USER_INFO_VIEW_CONFIG = UserInfoViewConfig()

    @JvmField
    val TEXT_TRANSLATE_SDK = TextTranslateSdkConfig()

    @JvmField
    val MAIN_FAB_BOTTOM_POP_CONFIG = MainFabBottomPopConfig()

    @JvmField
    val VOICE_CONFIG = VoiceConfig()

    @JvmField
    val EMPLOYEE_CONFIG = EmployeeConfig()

    @JvmField
    val CIRCLE_CONFIG = CircleConfig()

    @JvmField
    val CALENDAR_CONFIG = CalendarConfig()

    @JvmField
    val BIOMETRICAUTHENTICATION_CONFIG = BiometricAuthenticationConfig()

    @JvmField
    val ASSET_CONFIG = AssetConfig()

    @JvmField
    val APP_CONFIG = AppConfig()

    class ChatConfig {
        /** Whether users may start chats themselves (send to a chat, share into a chat). */
        @JvmField
        var chatInitiative: Boolean = true
    }

    class BehaviorLogConfig {
        /** Whether visits and clicks are recorded and uploaded (BehaviorLogService). */
        @JvmField
        var enable: Boolean = true

        /** Period of the timer that saves pending logs, in ms. */
        @JvmField
        var logProtectTimerInterval: Long = 60_000L

        /** Least time between two uploads of logs, in ms. */
        @JvmField
        var logRemoteRequestInterval: Long = 10 * 60_000L

        fun isEnable(): Boolean = enable

        fun getLogProtectTimerInterval(): Long = logProtectTimerInterval

        fun getLogRemoteRequestInterval(context: Context?): Long = logRemoteRequestInterval
    }

    class DiscussionConfig {
        @JvmField
        var discussionMemberCountMax: Int = 500

        /** Whether group to-dos are offered. */
        @JvmField
        var todo: Boolean = true

        /** Whether groups have administrators. */
        @JvmField
        var admin: Boolean = true

        @JvmField
        var needEntry: Boolean = true

        /** Whether the "start a group" entry is shown. */
        fun isNeedEntry(): Boolean = needEntry
    }

    class BuglyConfig {
        @JvmField
        var enabled: Boolean = false

        /** Use the Pro edition of the crash reporter. */
        @JvmField
        var pro: Boolean = false

        @JvmField
        var appId: String? = null

        @JvmField
        var appKey: String? = null
    }

    class VoipConfig {
        @JvmField
        var wpMeetApiBasicUrl: String = ""

        @JvmField
        var wpMeetWebBasicUrl: String = ""

        @JvmField
        var wpMeetDomainUrl: String = ""

        @JvmField
        var agoraVoipEnabled: Boolean = false

        /** Meetings are offered when a meeting server is configured. */
        fun wpMeetEnabled(): Boolean = wpMeetApiBasicUrl.isNotEmpty()

        /** Whether voice calls from a chat go through the call SDK. */
        fun useAgoraVoipInChatView(context: Context?): Boolean = agoraVoipEnabled
    }

    class FriendConfig {
        @JvmField
        var enabled: Boolean = true

        /** Off: this build has no screen to add a friend from. */
        @JvmField
        var operationEntryEnabled: Boolean = false

        /** Whether friends (contacts outside the organisation) exist in this build. */
        fun isLegal(): Boolean = enabled

        /** Whether the "add friend" entries are shown. */
        fun isFriendOperationEntryLegal(): Boolean = enabled && operationEntryEnabled
    }

    class FileConfig {
        /** Whether the server accepts uploads in ranges (resumable uploads). */
        @JvmField
        var supportUploadRange: Boolean = true
    }

    class UserInfoViewConfig {
        /** Whether remarks on contacts are shown and editable. */
        @JvmField
        var showRemark: Boolean = true
    }

    class TextTranslateSdkConfig {
        /** The translation service (a TextTranslateSdkType), null when none is configured. */
        @JvmField
        var sdkType: Enum<*>? = null
    }

    class MainFabBottomPopConfig {
        @JvmField
        var friendItemInChat: Boolean = true

        @JvmField
        var contactItemInChat: Boolean = true

        fun isFriendItemInChat(): Boolean = friendItemInChat

        fun isContactItemInChat(): Boolean = contactItemInChat
    }

    class VoiceConfig {
        /** Whether voice input is offered. */
        @JvmField
        var isEnabled: Boolean = false
    }

    class EmployeeConfig {
        @JvmField
        var showPeerJobTitle: Boolean = true
    }

    class CircleConfig {
        /** Whether colleague-circle notices are shown in the "me" tab. */
        @JvmField
        var isNotifyShowInTab: Boolean = false
    }

    class CalendarConfig {
        @JvmField
        var enable: Boolean = true

        fun getEnable(): Boolean = enable
    }

    class BiometricAuthenticationConfig {
        @JvmField
        var bioAuthProtectedIconNeedInAppView: Boolean = true
    }

    class AssetConfig {
        @JvmField
        var redEnvelopeEnabled: Boolean = true
    }

    class AppConfig {
        @JvmField
        var isNeedAppInSearch: Boolean = true
    }
}
