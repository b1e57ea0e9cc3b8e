package com.selnotro.atwork.modules.group.module

import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import kotlinx.parcelize.Parcelize

/**
 * Send or forward messages to the contacts the user picks; several contacts can get one new
 * discussion instead (isNeedCreateDiscussion), within a federation when the source is one.
 */
@Parcelize
class TransferMessageControlAction(
    var sendMessageList: List<ChatPostMessage>? = null,
    var sendMode: TransferMessageMode = TransferMessageMode.SEND,
    /** The chat the messages come from. */
    var sourceSession: Session? = null,
    var isNeedCreateDiscussion: Boolean = false,
    var federationSerialNo: String? = null,
) : SelectToHandleAction() {

    val isContextFederation: Boolean
        get() = !federationSerialNo.isNullOrEmpty()
}
