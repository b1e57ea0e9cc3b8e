/*
 * Asks FilePermissionManager for the send-image receive-scope permission of identifier and emits
 * the Boolean result into the flow.
 */
package com.selnotro.atwork.modules.filePermission.manager

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Boolean>.emitSendImageReceivePermission(identifier: String) {
    FilePermissionManager.hasSendImageReceiveScopePermission(identifier).also {
        emit(it)
    }
}
