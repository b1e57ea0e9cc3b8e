package com.melletix.k9.backend.api

import com.melletix.k9.mail.Flag
import com.melletix.k9.mail.Message
import com.melletix.k9.mail.MessageDownloadState

/**
 * The local side of one folder during a sync.
 */
interface BackendFolder {
    var status: String?
    var lastChecked: Long
    var moreMessages: MoreMessages

    /**
     * Messages shown in the folder; 0 means all, negative means the default.
     */
    val visibleLimit: Int

    /**
     * Server id of each stored message to its effective date (epoch milliseconds).
     */
    val allMessagesAndEffectiveDates: Map<String, Long>?

    fun isMessagePresent(messageServerId: String): Boolean

    fun getMessageFlags(messageServerId: String): Set<Flag>

    fun setMessageFlag(messageServerId: String, flag: Flag, value: Boolean)

    fun saveMessage(message: Message, downloadState: MessageDownloadState)

    fun saveMessages(messages: List<Pair<Message, MessageDownloadState>>)

    fun destroyMessages(messageServerIds: List<String>)

    enum class MoreMessages {
        UNKNOWN,
        FALSE,
        TRUE
    }
}
