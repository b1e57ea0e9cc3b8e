package com.selnotro.atwork.infrastructure.newmessage.post.notify

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A metadata change (e.g. a user remark) pushed to the user's devices. Body: {"operation", ...
 * the operation's own keys}; only operations registered by the app are treated as metadata.
 */
class MetadataNotifyMessage : NotifyPostMessage() {

    var operation: String = ""

    val bodyMap: Map<String, Any>?
        get() = mBody

    companion object {

        private val registeredOperations = CopyOnWriteArraySet<String>()

        @JvmStatic
        fun registerOperation(operation: String) {
            registeredOperations.add(operation)
        }

        @JvmStatic
        fun isRegisteredOperation(operation: String?): Boolean = operation != null && registeredOperations.contains(operation)

        @JvmStatic
        fun getMetadataNotifyMessageFromJson(jsonMap: Map<String, Any>): MetadataNotifyMessage {
            val message = MetadataNotifyMessage()
            message.initPostTypeMessageValue(jsonMap)
            message.originalRawMessageData = jsonMap
            message.operation = getString(message.mBody, "operation")
            return message
        }
    }
}
