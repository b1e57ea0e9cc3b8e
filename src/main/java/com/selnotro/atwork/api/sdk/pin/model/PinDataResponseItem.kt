package com.selnotro.atwork.api.sdk.pin.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.UnknownChatMessage

/**
 * One pin as the server lists it: the pinned message (as the message JSON), who pinned it and
 * when; a disabled pin was taken away.
 */
class PinDataResponseItem {

    @SerializedName("id")
    var id: String = ""

    @SerializedName("type")
    var type: String = ""

    @SerializedName("message")
    var message: Map<String, Any>? = null

    @SerializedName("operator_id")
    var operatorId: String = ""

    @SerializedName("operator_domain")
    var operatorDomain: String = ""

    @SerializedName("operator_name")
    var operatorName: String = ""

    @SerializedName("pin_time")
    var pinTime: Long = 0

    @SerializedName("disabled")
    var disabled: Boolean = false

    /** The pin of the chat ownerId; the message is parsed from its JSON. */
    fun toPinMessageData(ownerId: String): PinMessageData {
        // a pin always holds a chat message; one the app can't read is kept as an unknown message
        val dataMessage = PostTypeMessageParser.parse(message ?: emptyMap<String, Any>()) as? ChatPostMessage
            ?: UnknownChatMessage().also { it.deliveryId = message?.get("id") as? String ?: it.deliveryId }
        return PinMessageData(ownerId, dataMessage, operatorId, operatorDomain, operatorName, pinTime, id)
    }
}
