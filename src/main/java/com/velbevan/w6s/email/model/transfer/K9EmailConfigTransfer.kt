/*
 * Builds the k9 K9EmailConfig from an ExposeK9EmailConfig field by field. The first five values
 * are passed by position, so they must stay in the order of K9EmailConfig's first five constructor
 * parameters; the rest are passed by name and can be reordered freely.
 */
package com.velbevan.w6s.email.model.transfer

import com.velbevan.w6s.email.api.model.ExposeK9EmailConfig
import com.melletix.k9.config.K9EmailConfig

// Options not carried by ExposeK9EmailConfig keep K9EmailConfig's defaults.
internal fun ExposeK9EmailConfig.transfer(): K9EmailConfig {
    // If two of the positional values share a type, swapping them still compiles but silently
    // exchanges the two settings.
    return K9EmailConfig(
        debugMode,
        needWelcomePage,
        defaultShowUnifiedInbox,
        defaultShowPicturesAlways,
        defaultAutoFitWidth,
        settingsListShowBackupCategory = settingsListShowBackupCategory,
        settingsListShowMiscellaneousCategory = settingsListShowMiscellaneousCategory,
        autoWorkManager = autoWorkManager,
        mailSyncSupportScheduledExecutorService = mailSyncSupportScheduledExecutorService,
        defaultSyncInterval = defaultSyncInterval,
        defaultAndroidSQLiteDatabaseStaticProvider = defaultAndroidSQLiteDatabaseStaticProvider,
        messageListShowClose = messageListShowClose,
        strictSsl = strictSsl,
        defaultShowRecentChanges = defaultShowRecentChanges,
        authErrorContent = authErrorContent,
        authErrorTitle = authErrorTitle,
        defaultSendEmailReminder = defaultSendEmailReminder
    )
}
