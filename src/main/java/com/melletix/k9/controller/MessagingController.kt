/*
 * Runs blocking mail work for an Account and tells a set of SimpleMessagingListener objects about
 * results. Folder sync goes through CommandSync into LocalStore's backend storage, sending goes
 * through ExchangeEws, and the read flag is set locally first and then on the server. Every path
 * builds its EwsConfig from ServerSettings with ewsConfig. During sync, the caller's SyncListener
 * is wrapped to collect new message uids; after the sync returns, each of those messages is loaded
 * from the store and handed to the registered listeners.
 */
package com.melletix.k9.controller

import android.content.Context
import com.melletix.k9.Account
import com.melletix.k9.backend.api.SyncConfig
import com.melletix.k9.backend.api.SyncListener
import com.melletix.k9.backend.ews.CommandSync
import com.melletix.k9.backend.ews.api.ExchangeEws
import com.melletix.k9.mail.AuthenticationFailedException
import com.melletix.k9.mail.Flag
import com.melletix.k9.mail.MessagingException
import com.melletix.k9.mail.ServerSettings
import com.melletix.k9.mail.store.ews.EwsConfig
import com.melletix.k9.mailstore.LocalStore
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Syncs folders from the mail server into the local store and sends messages, telling the
 * registered listeners what happened.
 */
object MessagingController {

    /**
     * CopyOnWriteArraySet lets listeners be added or removed while another thread iterates, and it
     * keeps a listener only once.
     */
    private val listeners = CopyOnWriteArraySet<SimpleMessagingListener>()

    @JvmStatic
    fun addListener(listener: SimpleMessagingListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: SimpleMessagingListener) {
        listeners.remove(listener)
    }

    /**
     * The server host is used as the base url; a null host or password becomes "".
     */
    @JvmStatic
    fun ewsConfig(settings: ServerSettings): EwsConfig =
        EwsConfig(settings.host.orEmpty(), settings.username, settings.password.orEmpty())

    /**
     * Syncs one folder of the account (blocking). The listener gets every step; the registered
     * listeners get each new message once it is stored.
     */
    @JvmStatic
    fun synchronizeMailbox(context: Context, account: Account, folder: String, listener: SyncListener?) {
        // Fails before the store is touched when the account has no incoming server.
        val settings = account.incomingServerSettings
            ?: throw MessagingException("account ${account.uuid} has no incoming server")
        val store = LocalStore.getInstance(context)
        // The visible limit comes from the account's displayCount, and only these four flags are
        // listed for syncing.
        val syncConfig = SyncConfig(
            defaultVisibleLimit = account.displayCount,
            earliestPollDate = null,
            syncRemoteDeletions = true,
            maximumAutoDownloadMessageSize = 0,
            syncFlags = setOf(Flag.SEEN, Flag.FLAGGED, Flag.ANSWERED, Flag.FORWARDED)
        )
        // Filled while the sync runs and read only after it returns.
        val newMessageUids = ArrayList<String>()
        // Delegation sends every SyncListener call to the caller's listener, or to NO_LISTENER
        // when none is given; only syncNewMessage is intercepted.
        val relay = object : SyncListener by (listener ?: NO_LISTENER) {
            override fun syncNewMessage(folderServerId: String, messageServerId: String, isOldMessage: Boolean) {
                newMessageUids.add(messageServerId)
                listener?.syncNewMessage(folderServerId, messageServerId, isOldMessage)
            }
        }
        // Blocks until the sync ends. An exception propagates, and the registered listeners then
        // hear of no new messages.
        CommandSync(ewsConfig(settings), store.getBackendStorage(account.uuid)).sync(folder, syncConfig, relay)
        newMessageUids.forEach { uid ->
            val message = store.loadMessage(MessageReference(account.uuid, folder, uid)) ?: return@forEach
            listeners.forEach { it.synchronizeMailboxNewMessage(account, folder, message) }
        }
    }

    /**
     * Sends through the account's outgoing server (blocking); the listeners hear of success or
     * failure. Returns whether it was sent.
     */
    @JvmStatic
    fun sendMessage(account: Account, to: List<String>, subject: String?, body: String?): Boolean {
        // Only MessagingException, including AuthenticationFailedException, is turned into
        // sendMessageFailed and false; other exceptions propagate with no listener call.
        return try {
            // Falls back to the incoming settings when the account has no outgoing ones.
            val settings = account.outgoingServerSettings ?: account.incomingServerSettings
                ?: throw MessagingException("account ${account.uuid} has no outgoing server")
            // The server's id for the sent message is discarded.
            ExchangeEws.sendMessage(ewsConfig(settings), to, subject, body)
            listeners.forEach { it.sendMessageSuccess(account) }
            true
        } catch (e: MessagingException) {
            listeners.forEach { it.sendMessageFailed(account, e) }
            false
        }
    }

    /**
     * Marks a stored message read or unread, here and on the server.
     */
    @JvmStatic
    fun setRead(context: Context, account: Account, reference: MessageReference, read: Boolean) {
        // The local flag is written first, so it stays changed even if the server call fails.
        LocalStore.getInstance(context).setFlag(reference, Flag.SEEN, read)
        // Without incoming settings, only the local flag changes.
        account.incomingServerSettings?.let {
            try {
                ExchangeEws.setFlag(ewsConfig(it), reference.folderServerId, reference.uid, Flag.SEEN, read)
            } catch (e: AuthenticationFailedException) {
                throw e
            } catch (e: MessagingException) {
                com.melletix.k9.logging.Timber.e(e, "[email] can't set the flag on the server")
            }
        }
    }

    /**
     * Empty implementations serve as the delegate when synchronizeMailbox gets a null listener.
     */
    private val NO_LISTENER = object : SyncListener {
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
}
