/*
 * Implements the host-facing mail API by forwarding to K-9's static objects. init stores the
 * converted config, the provider and listener calls wrap host objects in proxies, and the queries
 * read accounts from Preferences. syncEmail queues one inbox sync per account on a single
 * background thread, so the syncs run one after another.
 */
package com.velbevan.w6s.email

import android.content.Context
import com.melletix.k9.Preferences
import com.melletix.k9.config.k9EmailConfig
import com.melletix.k9.controller.MessagingController
import com.melletix.k9.mailstore.LocalStore
import com.melletix.k9.preferences.migrations.migration20.MigrationTo20
import com.velbevan.w6s.email.api.IW6sEmailApi
import com.velbevan.w6s.email.api.migration.ExposeMigrationTo20AccountProvider
import com.velbevan.w6s.email.api.model.ExposeK9EmailConfig
import com.velbevan.w6s.email.api.observer.ExposeEmailEventListener
import com.velbevan.w6s.email.migration.ProxyMigrationTo20AccountProvider
import com.velbevan.w6s.email.model.transfer.transfer
import com.velbevan.w6s.email.observer.ProxyMessagingListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

/**
 * The mail module's API for the host app, over the K-9 classes.
 */
class W6sEmailApi : IW6sEmailApi {

    override fun init(context: Context, config: ExposeK9EmailConfig) {
        // Replaces the module-wide config; the context is not used.
        k9EmailConfig = config.transfer()
    }

    override fun setMigrationTo20AccountProvider(provider: ExposeMigrationTo20AccountProvider) {
        MigrationTo20.provider = ProxyMigrationTo20AccountProvider(provider)
    }

    override fun addEmailEventListener(listener: ExposeEmailEventListener) {
        MessagingController.addListener(ProxyMessagingListener(listener))
    }

    override fun syncEmail(context: Context) {
        val appContext = context.applicationContext
        Preferences.getAccounts(appContext).forEach { account ->
            SYNC_EXECUTOR.execute {
                try {
                    // A failure of one account is logged and does not stop the syncs queued for
                    // the others.
                    MessagingController.synchronizeMailbox(appContext, account, LocalStore.INBOX, null)
                } catch (e: Exception) {
                    com.melletix.k9.logging.Timber.e(e, "[email] sync of %s", account.uuid)
                }
            }
        }
    }

    override suspend fun queryAllUnreadCount(context: Context): Int? = withContext(Dispatchers.IO) {
        // With no account this is null rather than 0. The lookup runs on the IO dispatcher.
        if (Preferences.getAccounts(context).isEmpty()) null else LocalStore.getInstance(context).unreadCount(null)
    }

    override suspend fun isLogin(context: Context?): Boolean {
        // Logged in means only that at least one account is stored. A null context counts as
        // logged out.
        context ?: return false
        return Preferences.getAccounts(context).isNotEmpty()
    }

    private companion object {
        val SYNC_EXECUTOR = Executors.newSingleThreadExecutor()
    }
}
