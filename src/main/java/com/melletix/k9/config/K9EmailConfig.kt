package com.melletix.k9.config

/**
 * The host app's options for the mail module (set once at start).
 */
data class K9EmailConfig(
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

/**
 * The options in force.
 */
var k9EmailConfig: K9EmailConfig = K9EmailConfig()
