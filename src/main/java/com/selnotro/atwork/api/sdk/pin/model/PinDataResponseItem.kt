package com.selnotro.atwork.api.sdk.pin.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser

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
        val dataMessage = PostTypeMessageParser.parse(message ?: emptyMap<String, Any>())
        return PinMessageData(ownerId, dataMessage, operatorId, operatorDomain, operatorName, pinTime, id)
    }
}
