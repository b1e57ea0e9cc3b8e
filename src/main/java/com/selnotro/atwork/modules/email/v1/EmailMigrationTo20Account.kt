/*
 * Maps email addresses saved under an older account onto the logged-in user's current mail
 * address, as the migration provider. All three overrides pass through doMigrateEmail. Sender and
 * display names are migrated only when the whole name passes PatternUtils.isEmail; any other name
 * gives null rather than the original. doMigrateEmail blocks the calling thread while it looks up
 * the mail address.
 */
package com.selnotro.atwork.modules.email.v1

import com.velbevan.w6s.email.api.migration.ExposeMigrationTo20AccountProvider
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.w6s.ctxApp
import com.selnotro.atwork.modules.contact.service.queryLoginUserMailOrNull
import kotlinx.coroutines.runBlocking

class EmailMigrationTo20Account : ExposeMigrationTo20AccountProvider {

    override fun migrateEmail(oldEmail: String?): String? {
        val newEmail = doMigrateEmail(oldEmail)
        LogUtil.d("[email][migration] oldEmail: $oldEmail  newEmail: $newEmail")
        return newEmail
    }

    override fun migrateSenderName(oldName: String?): String? {
        if (oldName == null) {
            return null
        }

        // A name such as "Alice" fails the email check, so the let block below is skipped and the
        // method returns null.
        val oldEmailOrNull = oldName.takeIf { PatternUtils.isEmail(it) }

        return oldEmailOrNull?.let {
            val newEmail = doMigrateEmail(it)
            LogUtil.d("[email][migration] oldSenderName: $oldName  newSenderName: $newEmail")

            newEmail
        }


    }

    override fun migrateDisplayName(oldName: String?): String? {
        if (oldName == null) {
            return null
        }

        val oldEmailOrNull = oldName.takeIf { PatternUtils.isEmail(it) }

        return oldEmailOrNull?.let {
            val newEmail = doMigrateEmail(it)
            LogUtil.d("[email][migration] oldDisplayName: $oldName  newDisplayName: $newEmail")

            newEmail
        }
    }


    private fun doMigrateEmail(oldEmail: String?): String? {
        if (oldEmail == null) {
            return null
        }

        val oldMailPrefix = oldEmail.split("@").firstOrNull() ?: return null
        // The comparison ignores case, and any prefix that does not match gives null instead of
        // the old address.
        return if (oldMailPrefix.equals(LoginUserInfo.getInstance().getLoginUserUserNameInput(ctxApp), true)) {
            // runBlocking holds the caller until the suspend query finishes. A null query result
            // passes through as null, and a found address is lowercased.
            runBlocking { queryLoginUserMailOrNull()?.lowercase() }

        } else {
            null
        }
    }
}
