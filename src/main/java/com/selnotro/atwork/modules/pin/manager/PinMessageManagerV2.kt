package com.selnotro.atwork.modules.pin.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.pin.PinSyncNetService
import com.selnotro.atwork.api.sdk.pin.model.PinDataListResponse
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.velbevan.cache.PinCache
import com.velbevan.db.service.repository.pin.PinRepository
import com.selnotro.atwork.modules.pin.dispatcher.sendRefreshEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Pin requests that run as suspend calls (off the main thread). */
object PinMessageManagerV2 {

    /** The pin type of a session: discussions pin for all, other chats per user. */
    fun pinType(session: Session): String = if (session.isDiscussionType) "DISCUSSION" else "USER"

    /**
     * Unpins message in session on the server; on success the pin leaves the cache and the
     * database and a refresh event is sent. The pin's server id comes from the stored pin, or, when
     * that is not known, from the server's list of the chat's pins. Null when no pin of the message
     * is known.
     */
    suspend fun doUnpin(context: Context, session: Session, message: ChatPostMessage): HttpResult? = withContext(Dispatchers.IO) {
        val ownerId = session.identifier
        val msgId = message.deliveryId
        val type = pinType(session)
        val local = PinCache.getInstance().getPinMessageCache(ownerId, msgId)
            ?: PinRepository.getInstance().queryPinByMsgId(ownerId, msgId)
        val pinId = local?.pinId?.takeIf { it.isNotEmpty() } ?: findRemotePinId(context, type, ownerId, msgId)
            ?: return@withContext null

        val result = PinSyncNetService.unpin(context, pinId, ownerId, type)
        if (result.isRequestSuccess) {
            PinMessageManager.removePinMessage(ownerId, msgId)
            local?.let { sendRefreshEvent(it, false) }
        }
        result
    }

    private fun findRemotePinId(context: Context, type: String, ownerId: String, msgId: String): String? {
        val result = PinSyncNetService.queryPins(context, type, ownerId, 0, 0, 100)
        if (!result.isRequestSuccess) return null
        val records = (result.resultResponse as? PinDataListResponse)?.result?.records ?: return null
        return records.firstOrNull { !it.disabled && msgId == it.message?.get("id") }?.id
    }
}
