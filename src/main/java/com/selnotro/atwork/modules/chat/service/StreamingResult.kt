/*
 * Holds the mutable state of one streaming chat message, keyed by its url: start and finish flags,
 * received chunks, shown text, the running task and two timestamps.
 */
package com.selnotro.atwork.modules.chat.service

import com.selnotro.atwork.infrastructure.newmessage.post.chat.StreamingChatMessage
import java.util.concurrent.Future

class StreamingResult(
    val url: String,
    val message: StreamingChatMessage,
    var started: Boolean = false,
    var finished: Boolean = false,
    var streamingContents: MutableList<String>? = null,
    var displayContent: String? = null,
    var future: Future<*>? = null,
    var lastNotifyUIUpdateTimestamp: Long = -1,
    var lastUpdateLocalDataTimestamp: Long = -1
) {

    /**
     * Equality and hashCode use url alone, so changing the other fields keeps a stored instance
     * findable in hash-based collections, and two results for the same url count as one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamingResult) return false

        return url == other.url
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun toString(): String {
        return "StreamingResult(url=$url, message=$message, started=$started, finished=$finished, streamingContents=$streamingContents, displayContent=$displayContent, future=$future, lastNotifyUIUpdateTimestamp=$lastNotifyUIUpdateTimestamp, lastUpdateLocalDataTimestamp=$lastUpdateLocalDataTimestamp)"
    }
}
