/*
 * Callbacks that a folder sync reports through, most of them carrying the folder's server id.
 * MessageList's listener passes all of them to NoOpSyncListener except syncFinished and
 * syncFailed.
 */
package com.melletix.k9.backend.api

/**
 * The steps of a folder sync, as they happen.
 */
interface SyncListener {
    fun syncStarted(folderServerId: String)

    fun syncAuthenticationSuccess()

    fun syncHeadersStarted(folderServerId: String)

    fun syncHeadersProgress(folderServerId: String, completed: Int, total: Int)

    fun syncHeadersFinished(folderServerId: String, totalMessagesInMailbox: Int, numNewMessages: Int)

    fun syncProgress(folderServerId: String, completed: Int, total: Int)

    fun syncNewMessage(folderServerId: String, messageServerId: String, isOldMessage: Boolean)

    fun syncRemovedMessage(folderServerId: String, messageServerId: String)

    fun syncFlagChanged(folderServerId: String, messageServerId: String)

    fun syncFinished(folderServerId: String)

    /**
     * exception may be null; MessageList acts only when it is an AuthenticationFailedException.
     */
    fun syncFailed(folderServerId: String, message: String, exception: Exception?)

    fun folderStatusChanged(folderServerId: String)
}
