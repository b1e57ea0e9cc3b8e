/*
 * Emits into a Boolean flow whether the domain's receive-image permission list grants
 * RECEIVE_IMAGE, forwarding the given chat message, which may be null, to hasPermission.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Boolean>.emitReceiveImagePermissionForMessage(showErrorToast: Boolean, message: ChatPostMessage?) {
    val receiveImagePermissionList = DomainSettingsManager.getInstance().receiveImagePermission
    emit(FilePermissionManager.hasPermission(receiveImagePermissionList, FilePermissionType.RECEIVE_IMAGE, showErrorToast, message))
}
