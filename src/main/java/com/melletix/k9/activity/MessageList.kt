/*
 * Shows one account's inbox as a plain text list read from LocalStore, then refreshes it from the
 * server. The account is the one whose uuid is in EXTRA_ACCOUNT, or else the first stored one;
 * with none, the account setup opens and this screen closes. showMessages rebuilds items and the
 * adapter rows together, so a tapped position indexes the message shown in that row. sync runs on
 * a shared single-thread executor and reports back through a listener whose callbacks post to the
 * main thread.
 */
package com.melletix.k9.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.melletix.k9.Account
import com.melletix.k9.Preferences
import com.melletix.k9.activity.setup.AccountSetupIncoming
import com.melletix.k9.backend.api.SyncListener
import com.melletix.k9.controller.MessageReference
import com.melletix.k9.controller.MessagingController
import com.melletix.k9.mail.AuthenticationFailedException
import com.melletix.k9.mailstore.LocalStore
import com.melletix.k9.ui.messagelist.MessageListItem
import java.util.concurrent.Executors

/**
 * The inbox of an account (the first one unless EXTRA_ACCOUNT names it): stored messages at once,
 * then a sync with the server. With no account it opens the account setup instead.
 */
class MessageList : AppCompatActivity() {

    lateinit var listView: ListView
        private set
    var items: List<MessageListItem> = emptyList()
        private set
    private var account: Account? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val accounts = Preferences.getAccounts(this)
        // A missing or unknown uuid matches no account, so the first account is used; intent()
        // called without a uuid ends up here.
        account = accounts.firstOrNull { it.uuid == intent.getStringExtra(EXTRA_ACCOUNT) } ?: accounts.firstOrNull()
        if (account == null) {
            startActivity(AccountSetupIncoming.intentNewAccount(this))
            finish()
            return
        }
        title = account.toString()
        listView = ListView(this)
        listView.setOnItemClickListener { _, _, position, _ ->
            val item = items[position]
            MessageViewer.launch(this, MessageReference(item.accountUuid, LocalStore.INBOX, item.messageUid), false)
        }
        setContentView(listView)
        showMessages()
        sync()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the stored messages each time the screen comes back. On first start the list is
        // therefore loaded in onCreate and again here.
        if (account != null) showMessages()
    }

    private fun showMessages() {
        val account = account ?: return
        items = LocalStore.getInstance(this).getMessages(account.uuid, LocalStore.INBOX)
        // Unread rows start with "● ". A missing subject or address shows as empty, so each row is
        // the subject, a line break, then the address.
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items.map {
            (if (it.isRead) "" else "● ") + (it.subject ?: "") + "\n" + (it.displayAddress ?: "")
        })
    }

    /**
     * Syncs the inbox in the background; the list is shown again when it ends. A refused login
     * shows the auth error dialog.
     */
    fun sync() {
        val account = account ?: return
        // The background task gets the application context, not the activity.
        val appContext = applicationContext
        SYNC_EXECUTOR.execute {
            // Only syncFinished and syncFailed are overridden; every other callback goes to
            // NoOpSyncListener and does nothing.
            val listener = object : SyncListener by NoOpSyncListener {
                override fun syncFinished(folderServerId: String) {
                    // Callbacks arrive on the sync thread. The reload is posted to the main thread
                    // and skipped if the screen is already finishing.
                    mainHandler.post { if (!isFinishing) showMessages() }
                }

                override fun syncFailed(folderServerId: String, message: String, exception: Exception?) {
                    mainHandler.post {
                        // No dialog is shown over a finishing or destroyed activity. Failures
                        // other than a refused login are ignored here.
                        if (!isFinishing && !isDestroyed && exception is AuthenticationFailedException) {
                            showAuthErrorDialog(this@MessageList, account, exception)
                        }
                    }
                }
            }
            try {
                MessagingController.synchronizeMailbox(appContext, account, LocalStore.INBOX, listener)
            } catch (e: Exception) {
                com.melletix.k9.logging.Timber.e(e, "[email] sync")
            }
        }
    }

    companion object {
        const val EXTRA_ACCOUNT = "account"
        private val SYNC_EXECUTOR = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun intent(context: Context, accountUuid: String? = null): Intent =
            Intent(context, MessageList::class.java).putExtra(EXTRA_ACCOUNT, accountUuid)
    }
}

/**
 * A sync listener that ignores every step.
 */
object NoOpSyncListener : SyncListener {
    override fun syncStarted(folderServerId: String) {}
    override fun syncAuthenticationSuccess() {}
    override fun syncHeadersStarted(folderServerId: String) {}
    override fun syncHeadersProgress(folderServerId: String, completed: Int, total: Int) {}
    override fun syncHeadersFinished(folderServerId: String, totalMessagesInMailbox: Int, numNewMessages: Int) {}
    override fun syncProgress(folderServerId: String, completed: Int, total: Int) {}
    override fun syncNewMessage(folderServerId: String, messageServerId: String, isOldMessage: Boolean) {}
    override fun syncRemovedMessage(folderServerId: String, messageServerId: String) {}
    override fun syncFlagChanged(folderServerId: String, messageServerId: String) {}
    override fun syncFinished(folderServerId: String) {}
    override fun syncFailed(folderServerId: String, message: String, exception: Exception?) {}
    override fun folderStatusChanged(folderServerId: String) {}
}
