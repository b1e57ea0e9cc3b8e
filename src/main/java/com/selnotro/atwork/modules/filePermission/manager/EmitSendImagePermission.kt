/*
 * Checks the domain's send-image setting through FilePermissionManager.hasPermission and emits the
 * Boolean answer into the receiving flow.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Boolean>.emitSendImagePermission(showErrorToast: Boolean) {
    FilePermissionManager.hasPermission(
        DomainSettingsManager.getInstance().sendImagePermission,
        FilePermissionType.SEND_IMAGE,
        showErrorToast,
        null,
    ).also {
        // emit suspends while the downstream collector handles the value.
        emit(it)
    }
}
