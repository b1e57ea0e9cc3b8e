/*
 * Brings one Exchange folder in local backend storage up to date with the server over EWS,
 * reporting each phase to a SyncListener. The public sync call wraps the work so that any failure
 * ends in syncFailed, and the folder status records the root cause message. A successful run lists
 * remote message ids inside the visible window and removes local messages missing from that list
 * when remote deletions are synced. It then recomputes whether older messages exist and downloads
 * what is new or incomplete. New messages get envelopes first, then full or partial content
 * depending on size, and already-downloaded messages only get their flags refreshed. One progress
 * counter is shared by the download phases, measured against the count of unsynced messages.
 */
package com.melletix.k9.backend.ews

import com.melletix.k9.backend.api.BackendFolder
import com.melletix.k9.backend.api.BackendStorage
import com.melletix.k9.backend.api.SyncConfig
import com.melletix.k9.backend.api.SyncListener
import com.melletix.k9.backend.ews.api.ExchangeEws
import com.melletix.k9.helper.ExceptionHelper
import com.melletix.k9.mail.AuthenticationFailedException
import com.melletix.k9.mail.FetchProfile
import com.melletix.k9.mail.Flag
import com.melletix.k9.mail.MessageDownloadState
import com.melletix.k9.mail.MessagingException
import com.melletix.k9.mail.store.ews.EwsConfig
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException
import timber.log.Timber

class CommandSync internal constructor(
    private val config: EwsConfig,
    private val backendStorage: BackendStorage
) {

    /**
     * Errors from the sync are not thrown to the caller; they come back through
     * listener.syncFailed instead.
     */
    fun sync(folder: String, syncConfig: SyncConfig, listener: SyncListener) {
        synchronizeMailboxSynchronous(folder, syncConfig, listener)
    }

    /**
     * Synchronizes the remote mailbox.
     *
     */
    private fun synchronizeMailboxSynchronous(
        folder: String,
        syncConfig: SyncConfig,
        listener: SyncListener
    ) {
        // Kept nullable outside the try so the catch block can record the error status only when
        // getFolder succeeded.
        var folderLocal: BackendFolder? = null
        try {
            folderLocal = backendStorage.getFolder(folder)
            doSynchronizeMailboxSynchronous(folderLocal, folder, syncConfig, listener)

        } catch (e: AuthenticationFailedException) {
            // An authentication failure is reported with a fixed message and leaves the folder
            // status and lastChecked unchanged.
            listener.syncFailed(folder, "Authentication failure", e)
        } catch (e: Exception) {
            Timber.e(e, "synchronizeMailbox")

            val rootMessage = ExceptionHelper.getRootCauseMessage(e)
            if (folderLocal != null) {
                // Nested try so that a failure while writing the status cannot stop syncFailed
                // from being called below.
                try {
                    folderLocal.status = rootMessage
                    folderLocal.lastChecked = System.currentTimeMillis()
                } catch (e2: Exception) {
                    Timber.e(
                        e2, "Could not set last checked on folder %s:%s",
                        config.username, folder
                    )
                }
            }

            listener.syncFailed(folder, rootMessage, e)
            Timber.e(
                ("Failed synchronizing folder %s:%s @ %tc"),
                config.username,
                folder,
                System.currentTimeMillis()
            )
        }
    }

    /**
     * Synchronizes the mailbox.
     *
     *
     * This involves the following:
     *
     *  * Fetch the ids of the remote messages within the visible limit
     *  * Remove local messages that are no longer on the server, if remote deletions are synced
     *  * Fetch envelopes and bodies for messages we don't know about
     *  * Refresh the flags of messages we already know about
     *
     */
    private fun doSynchronizeMailboxSynchronous(
        backendFolder: BackendFolder, folder: String,
        syncConfig: SyncConfig, listener: SyncListener
    ) {
        listener.syncStarted(folder)
        listener.syncAuthenticationSuccess()

        // Maps each locally stored server id to its effective date; it may be null, so every use
        // below goes through a null-safe call.
        val localMessageServerIds = backendFolder.allMessagesAndEffectiveDates
        val exchangeEws = ExchangeEws
        val messageCount = exchangeEws.getMessageCount(config, folder)
        var visibleLimit = backendFolder.visibleLimit
        Timber.d("[email] doSynchronizeMailboxSynchronous backendFolder.visibleLimit: $visibleLimit")
        if (visibleLimit < 0) {
            // A negative folder limit falls back to the configured default; zero is kept and later
            // means no limit.
            visibleLimit = syncConfig.defaultVisibleLimit
        }
        var legalRemoteMessages: MutableList<EwsMessage> = ArrayList()
        val earliestPollDate = syncConfig.earliestPollDate
        // Without an earliest poll date this becomes 0, so every stored message passes the date
        // check below.
        val earliestDate = earliestPollDate?.time ?: 0L

        var remoteStart = 1
        if (messageCount > 0) {
            if (visibleLimit > 0) {
                // The window covers the newest visibleLimit messages, counted from 1. For example,
                // 120 remote messages with a limit of 50 give 1 + 70 = 71, and 30 messages with a
                // limit of 50 give 1 + max(0, -20) = 1.
                remoteStart = 1 + Math.max(0, messageCount - visibleLimit)
            }
            Timber.d("[email] doSynchronizeMailboxSynchronous remoteStart: $remoteStart")

            val folderProgress = AtomicInteger(0)
            listener.syncHeadersStarted(folder)
            val remoteMessages = exchangeEws.getRemoteEwsMessagesIdOnly(
                config,
                folder,
                messageCount,
                remoteStart,
                messageCount
            )

            for (message in remoteMessages) {
                folderProgress.incrementAndGet()
                listener.syncHeadersProgress(
                    folder, folderProgress.get(),
                    remoteMessages.size
                )
                // Null means the message is not stored locally yet.
                val backendFolderDate: Long? = localMessageServerIds?.get(message.messageServerId)
                // Keep messages not stored locally, and stored messages whose effective date
                // is not before the earliest poll date
                if (backendFolderDate == null || earliestDate <= backendFolderDate) {
                    legalRemoteMessages.add(message)
                }
            }

            listener.syncHeadersFinished(folder, folderProgress.get(), legalRemoteMessages.size)
        } else if (messageCount < 0) {
            // A negative count is treated as a failure; the catch in synchronizeMailboxSynchronous
            // turns it into syncFailed and a folder status.
            throw Exception("Message count $messageCount for folder $folder")
        }

        // Remove any messages that are in the local backendFolder but not on the
        // remote.
        var moreMessagesOnServer = backendFolder.moreMessages

        // Any local id not among the kept remote messages is destroyed. This includes local
        // messages outside the visible window and stored ones older than the earliest poll date.
        // When the folder count is 0, the kept list is empty and every local message goes.
        if (syncConfig.syncRemoteDeletions) {
            val destroyMessageUids = ArrayList<String>()
            localMessageServerIds?.let {
                for (localMessageUid in localMessageServerIds.keys) {
                    var found = false
                    if (legalRemoteMessages.isNotEmpty()) {
                        for (message in legalRemoteMessages) {
                            if (message.messageServerId == localMessageUid) {
                                found = true
                                break
                            }
                        }
                    }
                    if (!found) {
                        destroyMessageUids.add(localMessageUid)
                    }
                }
            }

            if (destroyMessageUids.isNotEmpty()) {
                // Forces the more-messages state to be recomputed below, since the set of local
                // messages changed.
                moreMessagesOnServer = BackendFolder.MoreMessages.UNKNOWN
                backendFolder.destroyMessages(destroyMessageUids)
                for (destroyMessageUid in destroyMessageUids) {
                    listener.syncRemovedMessage(folder, destroyMessageUid)
                }
            }
        }

        if (moreMessagesOnServer === BackendFolder.MoreMessages.UNKNOWN) {
            // Only recomputed when unknown, either from storage or because messages were just
            // destroyed.
            updateMoreMessages(backendFolder, earliestPollDate, remoteStart)
        }

        val newMessages = downloadMessages(
            folder, syncConfig, backendFolder, legalRemoteMessages, messageCount, listener
        )

        listener.folderStatusChanged(folder)
        // Clearing the status removes any error text left by an earlier failed sync.
        backendFolder.lastChecked = System.currentTimeMillis()
        backendFolder.status = null

        Timber.d(
            "Done synchronizing folder %s:%s @ %tc with %d new messages", config.username, folder,
            System.currentTimeMillis(), newMessages
        )
        listener.syncFinished(folder)
        Timber.i("Done synchronizing folder %s:%s", config.username, folder)
    }

    @Throws(MessagingException::class, ServiceLocalException::class)
    private fun downloadMessages(
        folderName: String,
        syncConfig: SyncConfig,
        backendFolder: BackendFolder,
        inputMessages: List<EwsMessage>,
        remoteMessageCount: Int,
        listener: SyncListener
    ): Int {
        val newMessages = AtomicInteger(0)
        // The first list holds messages needing a download; the second holds messages that only
        // need their flags refreshed.
        val (unsynchronizedMessages, synchronizedMessages) = evaluateMessageForDownload(
            inputMessages,
            backendFolder
        )
        Timber.v("[email][ews] evaluateMessageForDownload -> unsyncedMessages: " + unsynchronizedMessages.size + "  syncFlagMessages: " + synchronizedMessages.size + " ")

        val progress = AtomicInteger(0)
        // Progress is measured against all unsynced messages, even when fewer are fetched after
        // the limit below.
        val todo = unsynchronizedMessages.size
        listener.syncProgress(folderName, progress.get(), todo)

        var messages = unsynchronizedMessages
        // only fetch up to visibleLimit messages
        if (unsynchronizedMessages.isNotEmpty()) {
            val limitVisibleLimit = backendFolder.visibleLimit
            val unsyncSize = unsynchronizedMessages.size

            // Uses the folder limit as stored, so a negative or zero value fetches every unsynced
            // message. For example, a limit of 25 with 40 unsynced messages keeps the first 25,
            // while a limit of 40 with 40 messages keeps all of them.
            if (limitVisibleLimit in 1 until unsyncSize) {
                messages = unsynchronizedMessages.subList(0, limitVisibleLimit)
            }
        }

        Timber.d(
            "SYNC: About to fetch %d unsynced messages for folder %s", messages.size,
            folderName
        )
        // Returns the fetched messages split into small and large lists by the auto-download size
        // limit.
        val messageLists = fetchUnsyncedMessageEnvelops(
            syncConfig, folderName, messages, backendFolder, remoteMessageCount,
            progress, todo, newMessages, listener
        )
        val smallMessages = messageLists.first
        val largeMessages = messageLists.second
        Timber.v("[email][ews] smallMessages -> $smallMessages  largeMessages -> $largeMessages ")

        // Only small messages go through the full-detail path. Large messages keep the envelope
        // saved above and are marked PARTIAL, so a later sync does not fetch them again.
        downloadSmallMessages(
            folderName, smallMessages, backendFolder, progress, todo, listener
        )
        // Each large message also advances the shared progress counter, so it counts like a
        // downloaded small one.
        largeMessages.forEach {
            backendFolder.saveMessage(it, MessageDownloadState.PARTIAL)
            progress.incrementAndGet()
            listener.syncProgress(folderName, progress.get(), todo)
        }
        // Runs after the downloads, on messages already fully or partially present locally.
        refreshLocalMessageFlags(
            syncConfig, folderName, backendFolder,
            synchronizedMessages, progress, todo, listener
        )
        Timber.d(
            "SYNC: Synced remote messages for folder %s, %d new messages",
            folderName,
            newMessages.get()
        )
        return newMessages.get()
    }

    @Throws(MessagingException::class)
    private fun downloadSmallMessages(
        folderName: String,
        smallMessages: List<EwsMessage>,
        backendFolder: BackendFolder,
        progress: AtomicInteger,
        todo: Int,
        listener: SyncListener
    ) {
        // Sorted by sent date, newest first, before details are requested. Each message is saved
        // with FULL state as its callback arrives.
        val smallMessagesSorted = smallMessages.sortedByDescending { it.sentDate }
        ExchangeEws.fetchDetail(config, smallMessagesSorted) { message ->
            backendFolder.saveMessage(message, MessageDownloadState.FULL)
            progress.incrementAndGet()
            listener.syncProgress(folderName, progress.get(), todo)
        }
    }

    @Throws(MessagingException::class, ServiceLocalException::class)
    private fun fetchUnsyncedMessageEnvelops(
        syncConfig: SyncConfig,
        folderName: String,
        unsyncedMessages: List<EwsMessage>,
        backendFolder: BackendFolder,
        remoteMessageCount: Int,
        progress: AtomicInteger,
        todo: Int,
        newMessages: AtomicInteger,
        listener: SyncListener
    ): Pair<List<EwsMessage>, List<EwsMessage>> {
        Timber.d("[email][ews] todo: $todo progress: $progress   newMessages: $newMessages")
        val smallMessages: MutableList<EwsMessage> = ArrayList()
        val largeMessages: MutableList<EwsMessage> = ArrayList()
        val earliestDate = syncConfig.earliestPollDate

        // Returns the envelope data for the requested ids; the loop below walks this returned
        // list, not the input list.
        val messages: List<EwsMessage> = ExchangeEws.fetchEnvelopInScope(
            config, folderName, unsyncedMessages,
            remoteMessageCount
        )
        // Envelopes of kept messages are saved with ENVELOPE state before listeners hear of them.
        // Deleted messages and those older than the earliest poll date are never stored.
        backendFolder.saveMessages(messages
        .filter { message ->
                !message.isSet(Flag.DELETED)
                        && !message.olderThan(earliestDate)
        }
        .map { it to MessageDownloadState.ENVELOPE })

        for (message in messages) {
            try {
                // Skipped messages still advance progress so the counter stays in step with the
                // list being walked.
                if (message.isSet(Flag.DELETED) || message.olderThan(earliestDate)) {
                    if (message.isSet(Flag.DELETED)) {
                        Timber.v(
                            ("[email][ews] Newly downloaded message %s:%s:%s"
                                    + " was marked deleted on server, skipping"),
                            config.username, folderName, message.uid
                        )
                    } else {
                        Timber.d(
                            "[email][ews] Newly downloaded message %s is older than %s, skipping",
                            message.uid, earliestDate
                        )
                    }

                    progress.incrementAndGet()
                    listener.syncProgress(folderName, progress.get(), todo)
                    continue
                }
                // Only unseen messages add to the new-message count returned to the caller.
                if (!message.isSet(Flag.SEEN)) {
                    newMessages.incrementAndGet()
                }

                val newUid = message.uid
                Timber.v(
                    ("About to notify listeners that we got a new small "
                            + "message %s:%s:%s"),
                    config.username, folderName, newUid
                )

                // Update the listener with what we've found
                listener.syncNewMessage(folderName, newUid, false)

                Timber.v("[email][ews] syncConfig.maximumAutoDownloadMessageSize: ${syncConfig.maximumAutoDownloadMessageSize} ")
                // A limit of 0 or less disables the size split, so every message is small. For
                // example, with a limit of 32768 a message of 50000 bytes goes to the large list.
                if (syncConfig.maximumAutoDownloadMessageSize > 0
                    && message.size > syncConfig.maximumAutoDownloadMessageSize
                ) {
                    largeMessages.add(message)
                } else {
                    smallMessages.add(message)
                }
            } catch (e: Exception) {
                // A failure is logged and the loop continues. The failing message then lands in
                // neither list, so it gets no content download in this run.
                Timber.e(e, "Error while storing downloaded message.")
            }
        }

        return Pair(smallMessages, largeMessages)
    }

    /**
     * Sorts remote messages into messages to download and messages whose flags only need syncing;
     * a message deleted locally lands in neither.
     */
    private fun evaluateMessageForDownload(
        legalRemoteMessages: List<EwsMessage>,
        backendFolder: BackendFolder
    ): Pair<List<EwsMessage>, List<EwsMessage>> {
        val unsyncedMessages: MutableList<EwsMessage> = ArrayList()
        val syncFlagMessages: MutableList<EwsMessage> = ArrayList()

        for (remoteMessage in legalRemoteMessages) {
            val messageServerId = remoteMessage.messageServerId
            // Message is marked as deleted on the server
            if (remoteMessage.isSet(Flag.DELETED)) {
                Timber.v("Message with uid %s is marked as deleted", messageServerId)
                // Remote-deleted messages go to the flag path, where syncFlags can mark them
                // deleted locally.
                syncFlagMessages.add(remoteMessage)
                continue
            }

            val isMessagePresentLocally = backendFolder.isMessagePresent(messageServerId)

            // Message is not present in the local backendFolder
            if (!isMessagePresentLocally) {
                unsyncedMessages.add(remoteMessage)
                continue
            }

            val localMessageFlags = backendFolder.getMessageFlags(messageServerId)

            val localMessageMarkedDeleted = localMessageFlags.contains(Flag.DELETED)

            // Local copy of the message is marked as deleted
            if (localMessageMarkedDeleted) {
                Timber.v("Local copy of message with uid %s is marked as deleted", messageServerId)
                continue
            }

            //local message not downloaded, try again
            Timber.v("Message with uid %s is present in the local store", messageServerId)
            // A message stored locally with neither FULL nor PARTIAL download flag counts as not
            // downloaded and is fetched again.
            val notDownloaded = !(localMessageFlags.contains(Flag.X_DOWNLOADED_FULL) || localMessageFlags.contains(Flag.X_DOWNLOADED_PARTIAL))
            if (notDownloaded) {
                Timber.v("Message with uid %s is not downloaded, even partially; trying again", messageServerId)
                unsyncedMessages.add(remoteMessage)
            } else {
                syncFlagMessages.add(remoteMessage)
            }
        }
        return Pair(unsyncedMessages, syncFlagMessages)
    }

    /**
     * Records on the folder whether older messages exist beyond the synced window.
     */
    private fun updateMoreMessages(
        backendFolder: BackendFolder, earliestDate: Date?,
        remoteStart: Int
    ) {
        // A window starting at 1 already covers the whole folder, so there cannot be more
        // messages.
        if (remoteStart == 1) {
            backendFolder.moreMessages = BackendFolder.MoreMessages.FALSE
            return
        }

        val moreMessages = ExchangeEws.isMoreMessagesAvailable(remoteStart, earliestDate)
        backendFolder.moreMessages = if (moreMessages) BackendFolder.MoreMessages.TRUE else BackendFolder.MoreMessages.FALSE
    }

    @Throws(MessagingException::class, ServiceLocalException::class)
    private fun refreshLocalMessageFlags(
        syncConfig: SyncConfig,
        folderName: String,
        backendFolder: BackendFolder,
        syncFlagMessages: List<EwsMessage>,
        progress: AtomicInteger,
        todo: Int,
        listener: SyncListener
    ) {
        Timber.d(
            "SYNC: About to sync flags for %d remote messages for folder %s",
            syncFlagMessages.size, folderName
        )

        val fp = FetchProfile()
        fp.add(FetchProfile.Item.FLAGS)

        // Remote-deleted messages are left out of the flag fetch. They still reach syncFlags below
        // through syncFlagMessages.
        val messagesToSync: MutableList<EwsMessage> = ArrayList()
        for (message in syncFlagMessages) {
            if (!message.isSet(Flag.DELETED)) {
                messagesToSync.add(message)
            }
        }
        // The syncFlags loop below reads remote flags from these same message objects.
        ExchangeEws.fetchIdAndFlagInMessages(config, messagesToSync)

        for (remoteMessage in syncFlagMessages) {
            val messageChanged = syncFlags(syncConfig, backendFolder, remoteMessage)
            if (messageChanged) {
                val messageServerId = remoteMessage.uid
                listener.syncFlagChanged(folderName, messageServerId)
            }
        }
    }

    /**
     * Returns true only when a local flag was actually written, which triggers syncFlagChanged in
     * the caller.
     */
    private fun syncFlags(
        syncConfig: SyncConfig,
        backendFolder: BackendFolder,
        remoteMessage: EwsMessage
    ): Boolean {
        val messageServerId = remoteMessage.uid
        // A message missing locally, or already deleted locally, has nothing to update.
        if (!backendFolder.isMessagePresent(messageServerId)) {
            return false
        }

        var messageChanged = false

        val localMessageFlags = backendFolder.getMessageFlags(messageServerId)
        if (localMessageFlags.contains(Flag.DELETED)) {
            return false
        }

        if (remoteMessage.isSet(Flag.DELETED)) {
            // Remote deletions are applied as a DELETED flag, and only when the config syncs
            // remote deletions.
            if (syncConfig.syncRemoteDeletions) {
                backendFolder.setMessageFlag(messageServerId, Flag.DELETED, true)
                messageChanged = true
            }
        } else {
            for (flag in syncConfig.syncFlags) {
                // Update each synced flag whose local state differs from the remote one
                if (remoteMessage.isSet(flag) != localMessageFlags.contains(flag)) {
                    backendFolder.setMessageFlag(messageServerId, flag, remoteMessage.isSet(flag))
                    messageChanged = true
                }
            }
        }

        return messageChanged
    }

}
