package com.selnotro.atwork.api.sdk.message.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UndoMessageRequest(
    @SerializedName("recipient_domain")
    val recipientDomain: String,
    @SerializedName("recipient_type")
    val recipientType: String,
    @SerializedName("recipient_id")
    val recipientId: String,
    @SerializedName("undo_id")
    val undoId: String,
    @SerializedName("delivery_id")
    val deliveryId: String,
    @SerializedName("recall_todo_id")
    var recallTodoId: String? = null
)
