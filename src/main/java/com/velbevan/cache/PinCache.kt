/*
 * Process-wide singleton that keeps each session's pins in a list, matched by the pinned message's
 * deliveryId. Every method that touches the map is synchronized on the instance, so list changes
 * and reads never interleave.
 */
package com.velbevan.cache

import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import java.util.concurrent.ConcurrentHashMap

/** Pinned messages of sessions, by session id. */
class PinCache private constructor() {

    private val cache = ConcurrentHashMap<String, MutableList<PinMessageData>>()

    /** Adds the pins; a pin of a message already cached replaces the old one. */
    @Synchronized
    fun addPinMessagesToCache(sessionId: String, pins: List<PinMessageData>) {
        val list = cache.getOrPut(sessionId) { mutableListOf() }
        pins.forEach { pin ->
            list.removeAll { it.dataMessage.deliveryId == pin.dataMessage.deliveryId }
            list.add(pin)
        }
    }

    @Synchronized
    fun getPinMessageCache(sessionId: String): List<PinMessageData> = cache[sessionId]?.toList() ?: emptyList()

    @Synchronized
    fun getPinMessageCache(sessionId: String, messageId: String): PinMessageData? =
        cache[sessionId]?.firstOrNull { it.dataMessage.deliveryId == messageId }

    @Synchronized
    fun removePinMessageCache(sessionId: String, messageId: String) {
        cache[sessionId]?.removeAll { it.dataMessage.deliveryId == messageId }
    }

    companion object {
        private val sInstance = PinCache()

        @JvmStatic
        fun getInstance(): PinCache = sInstance
    }
}
