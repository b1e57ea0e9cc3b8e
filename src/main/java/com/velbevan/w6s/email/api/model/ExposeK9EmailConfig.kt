package com.velbevan.w6s.email.api.model

/**
 * The options the host app sets on the mail module.
 */
data class ExposeK9EmailConfig(
    val debugMode: Boolean = false,
    val needWelcomePage: Boolean = false,
    val defaultShowUnifiedInbox: Boolean = false,
    val defaultShowPicturesAlways: Boolean = true,
    val defaultAutoFitWidth: Boolean = true,
    val settingsListShowBackupCategory: Boolean = false,
    val settingsListShowMiscellaneousCategory: Boolean = false,
    val autoWorkManager: Boolean = true,
    val mailSyncSupportScheduledExecutorService: Boolean = false,
    val defaultSyncInterval: Int = 15,
    val defaultAndroidSQLiteDatabaseStaticProvider: Boolean = true,
    val messageListShowClose: Boolean = false,
    val strictSsl: Boolean = true,
    val defaultShowRecentChanges: Boolean = false,
    val authErrorContent: (() -> String?)? = null,
    val authErrorTitle: (() -> String?)? = null,
    val defaultSendEmailReminder: Boolean = false
)
